/*
 * Declares the callbacks a presenter uses to show card name and number, card data, a loading state
 * and error codes.
 */
package net.dravoza.app.cash.backcard;

import android.app.Activity;

import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.cash.bean.BackCardBean;

public interface BackCardView extends RxView<Activity,ContentLayout>{

   void showCardInfo(String name,String number);

   void showBackCard(BackCardBean backCardBean);

   void showLoading(boolean isShow);

   void showError(int code);

}
