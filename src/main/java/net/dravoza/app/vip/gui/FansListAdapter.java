/*
 * Shows a list of fan records, one row each, with nickname, avatar and either a contributed-income
 * line or a deal state. The presenter's type decides which of the two layouts a row uses. Each
 * bind stores the presenter in the name view's tag and the row's bean in the arrow image's tag.
 * The holder reads both tags back, in bindData and again in its click listener, so the presenter
 * tag has to be set before bindData runs. A click reaches the presenter's selectFans only when its
 * type is "1".
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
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
import net.dravoza.app.vip.event.FansActivityPresenter;
import net.dravoza.app.vip.model.bean.FansListBean;

public class FansListAdapter extends NormalRecyclerViewAdapter {

    /**
     * Handed to every holder through the nameText tag, where it is read for its type and receives
     * row selections.
     */
    private FansActivityPresenter fansListener;

    public FansListAdapter(Context context, FansActivityPresenter fansListener, List<FansListBean.FansDataBean> datas) {
        super(context, datas);
        this.fansListener = fansListener;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because getViewType returns one value, so every holder comes from
        // createFansHolder.
        bindFansHolder((FansViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createFansHolder(parent,viewType);
    }
    public FansViewHolder createFansHolder(ViewGroup parent,int viewType){
        // With a null root, the item view takes no layout params from parent.
        View view = View.inflate(parent.getContext(), R.layout.vip_fanslist_item_view,null);
        return new FansViewHolder(view);
    }
    public void bindFansHolder(FansViewHolder holder, int position){
        // This must run before bindData, which reads the tag back to choose the row layout.
        // Setting it on every bind also makes recycled holders see the current presenter.
        holder.nameText.setTag(fansListener);
        // mContext has to be an Activity for the image loader, and each mData element must be a
        // FansDataBean or the cast throws.
        holder.bindData((Activity)mContext,(FansListBean.FansDataBean)mData.get(position));
    }
    @Override
    public int getViewType(int position) {
        return 1;
    }


    static class FansViewHolder extends RecyclerView.ViewHolder{

        private TextView stateText;
        private TextView nameText;
        private TextView otherInfoText;
        private ImageView avatarImage;
        private ImageView arrowImage;
        private int successColor = Color.parseColor("#CCA553");
        private int failColor = Color.parseColor("#BBBBBB");

        public FansViewHolder(View itemView) {
            super(itemView);

            stateText = (TextView) itemView.findViewById(R.id.state);
            nameText = (TextView) itemView.findViewById(R.id.name);
            otherInfoText = (TextView) itemView.findViewById(R.id.otherInfo);
            avatarImage = (ImageView) itemView.findViewById(R.id.image);
            arrowImage = (ImageView) itemView.findViewById(R.id.single_arrow);

            itemView.setClickable(true);
            // The listener is registered once per holder but reads the bean and presenter from the
            // tags at click time, so it acts on whichever row is bound at that moment rather than
            // the first one bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FansListBean.FansDataBean fansDataBean = (FansListBean.FansDataBean) arrowImage.getTag();
                    FansActivityPresenter fansActivityPresenter= (FansActivityPresenter) nameText.getTag();
                    if(fansActivityPresenter.getType().equals("1")){
                        fansActivityPresenter.selectFans(fansDataBean);
                    }
                }
            });
        }

        public void bindData(Activity activity, FansListBean.FansDataBean fansDataBean){
            FansActivityPresenter fansActivityPresenter= (FansActivityPresenter) nameText.getTag();
            nameText.setText(fansDataBean.getNickname());
            // The arrow's tag carries the bean so the click listener can pass it to selectFans.
            arrowImage.setTag(fansDataBean);
            // With type "1" the row clears its state text, shows the income line and shows the
            // arrow. Any other type hides the arrow, shows a deal state and uses the latest-order
            // income label.
            if(fansActivityPresenter.getType().equals("1")){
                // The text is cleared because holders are recycled and may still show a state from
                // a row of the other layout.
                stateText.setText("");
                otherInfoText.setText("贡献收益：¥"+fansDataBean.getIncome());
                arrowImage.setVisibility(View.VISIBLE);

            }else{
                arrowImage.setVisibility(View.GONE);
                // Comparing from the constant side means a null order_success falls into the
                // failColor branch instead of throwing.
                if("1".equals(fansDataBean.getOrder_success())){
                    stateText.setText("成交");
                    stateText.setTextColor(successColor);
                }else{
                    stateText.setText("未成交");
                    stateText.setTextColor(failColor);
                }

                otherInfoText.setText("最新订单贡献收益：¥"+fansDataBean.getIncome());
            }
            ImageLoader.getInstance().display(activity,fansDataBean.getAvatar(),0,avatarImage);
        }
    }
}
