/*
 * Activity callbacks for invitations: the invite count arrives as a plain int, records page by
 * page, and banners as their own list independent of paging.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.InviteRecordBean;

/**
 * Invite Record
 * 邀请记录
 */
public interface InviteRecordView extends RxView<RxActivity, ContentLayout> {

    void showInviteCount(int count);

    void showLoading(boolean loading);

    void showInviteRecords(List<InviteRecordBean.ListBean> listBeans,int page);

    void showBanners(List<InviteRecordBean.BannerListBean> bannerListBeans);
}
