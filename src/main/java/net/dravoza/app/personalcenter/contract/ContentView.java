/*
 * Adds nothing to RxView bound to an RxActivity and ContentLayout.
 */
package net.dravoza.app.personalcenter.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

public interface ContentView extends RxView<RxActivity, ContentLayout> {

}
