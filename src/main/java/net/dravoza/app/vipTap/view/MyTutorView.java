/*
 * Fragment callbacks: a loading toggle, the whole MyTutorBean, and pages of TutorInfo entries,
 * each page call carrying its number.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.MyTutorBean;

/**
 * 所属老师
 */
public interface MyTutorView extends RxView<RxFragment, ContentLayout> {

    void showLoading(boolean loading);

    void showMyTutor(MyTutorBean myTutorBean);

    void showTutorList(List<MyTutorBean.TutorInfo> listBeans, int page);
}
