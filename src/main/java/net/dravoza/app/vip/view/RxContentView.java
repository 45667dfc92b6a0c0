/*
 * Adds no methods; only binds RxView to RxActivity and ContentLayout.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

public interface RxContentView extends RxView<RxActivity, ContentLayout> {

}
