/*
 * Binds shopper fan rows into the same layout and Holder as AgentFanAdapter, with a different
 * meaning for each view. The state text becomes a colored deal label, the other-info text shows
 * the latest order income, and the arrow doubles as the "can open VIP" marker. Taps reach the
 * presenter's openVipFansPage only for rows the server marks as openable.
 */
package net.dravoza.app.vip.gui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vip.event.FansFragmentPresenter;
import net.dravoza.app.vip.model.bean.FansListBean;

/**
 * Shopper fans (types other than "1") of NewFanListFragment: name, deal state, latest income; a
 * fan whose open_enable is "1" can be tapped to open VIP for them.
 */
public class ShopperFanAdapter extends NormalRecyclerViewAdapter {

    private FansFragmentPresenter presenter;
    /**
     * Parsed once per adapter rather than on every bind: gold for a closed deal and grey for
     * everything else.
     */
    private final int successColor = Color.parseColor("#CCA553");
    private final int failColor = Color.parseColor("#BBBBBB");

    public ShopperFanAdapter(Context context, FansFragmentPresenter presenter, List<FansListBean.FansDataBean> datas) {
        super(context, datas);
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new AgentFanAdapter.Holder(View.inflate(parent.getContext(), R.layout.vip_fanslist_item_view, null));
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        final FansListBean.FansDataBean data = (FansListBean.FansDataBean) mData.get(position);
        AgentFanAdapter.Holder h = (AgentFanAdapter.Holder) holder;
        h.nameText.setText(data.getNickname());
        // Only the exact string "1" counts as a deal; null or any other value shows "未成交" in grey.
        if ("1".equals(data.getOrder_success())) {
            h.stateText.setText("成交");
            h.stateText.setTextColor(successColor);
        } else {
            h.stateText.setText("未成交");
            h.stateText.setTextColor(failColor);
        }
        h.otherInfoText.setText("最新订单贡献收益：¥" + data.getIncome());
        ImageLoader.getInstance().display(mContext, data.getAvatar(), 0, h.avatarImage);
        // The arrow and the listener are decided together. A recycled row that is not openable
        // gets a null listener, so a listener left over from an openable row cannot fire.
        boolean canOpen = "1".equals(data.getOpen_enable());
        h.arrowImage.setVisibility(canOpen ? View.VISIBLE : View.GONE);
        h.itemView.setOnClickListener(canOpen ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openVipFansPage(data);
            }
        } : null);
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same view type, 1.
        return 1;
    }
}
