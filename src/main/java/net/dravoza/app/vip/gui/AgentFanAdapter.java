/*
 * Binds VIP fan rows from the base adapter's mData into the vip_fanslist_item_view layout. Every
 * row shows the arrow and forwards a tap to the presenter's openFansDetail with that row's bean.
 * The static Holder here is package-visible and also used by ShopperFanAdapter, so the view ids it
 * looks up serve both adapters.
 */
package net.dravoza.app.vip.gui;

import android.content.Context;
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
 * VIP fans (type "1") of NewFanListFragment: name, VIP time, contributed income; a tap opens the
 * fan's detail.
 */
public class AgentFanAdapter extends NormalRecyclerViewAdapter {

    private FansFragmentPresenter presenter;

    public AgentFanAdapter(Context context, FansFragmentPresenter presenter, List<FansListBean.FansDataBean> datas) {
        super(context, datas);
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the row root's layout_ attributes from the XML are not
        // applied against the RecyclerView.
        return new Holder(View.inflate(parent.getContext(), R.layout.vip_fanslist_item_view, null));
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the list passed to the constructor holds only FansDataBean rows.
        final FansListBean.FansDataBean data = (FansListBean.FansDataBean) mData.get(position);
        Holder h = (Holder) holder;
        h.nameText.setText(data.getNickname());
        h.stateText.setText(data.getVip_time());
        // The income string is shown exactly as received after the fixed prefix; for example
        // "12.50" becomes "贡献收益：¥12.50".
        h.otherInfoText.setText("贡献收益：¥" + data.getIncome());
        // Set on every bind because rows are recycled; this adapter never hides the arrow.
        h.arrowImage.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().display(mContext, data.getAvatar(), 0, h.avatarImage);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFansDetail(data);
            }
        });
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same view type, 1.
        return 1;
    }

    /**
     * Caches the five views of vip_fanslist_item_view once per inflated row so binding does not
     * repeat findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView stateText, nameText, otherInfoText;
        ImageView avatarImage, arrowImage;

        Holder(View itemView) {
            super(itemView);
            stateText = (TextView) itemView.findViewById(R.id.state);
            nameText = (TextView) itemView.findViewById(R.id.name);
            otherInfoText = (TextView) itemView.findViewById(R.id.otherInfo);
            avatarImage = (ImageView) itemView.findViewById(R.id.image);
            arrowImage = (ImageView) itemView.findViewById(R.id.single_arrow);
        }
    }
}
