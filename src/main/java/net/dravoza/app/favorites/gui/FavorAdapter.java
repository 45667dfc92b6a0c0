/*
 * Shows the user's favorite goods in a RecyclerView and passes each row's taps to the presenter
 * and to the hosting FavorActivity. bindItem stores the presenter as the title view's tag, and
 * bind stores the current bean as the select view's tag. The listeners are created once per holder
 * and read those tags back at click time, so they act on whichever item a recycled holder is
 * showing. The recommend button changes the bean's recommend_status locally, restyles itself
 * through updateRecommendButton, and then calls the presenter. In edit mode, the select icon keeps
 * the chosen goods ids in the activity.
 */
package net.dravoza.app.favorites.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.favorites.model.bean.FavListBean;
import net.dravoza.app.favorites.presenter.FavorPresenter;
import net.dravoza.app.goodlist.model.GoodsListUtils;

public class FavorAdapter extends NormalRecyclerViewAdapter {
    /**
     * Presenter handed to every row through the title view's tag; the row listeners call
     * addFavorite, removeFavorite and openPage on it.
     */
    private FavorPresenter callback;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHolder only ever builds FavorViewHolder instances.
        bindItem((FavorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    public FavorAdapter(Context context, FavorPresenter favorCallback, List<FavListBean.GoodsListBean> datas) {
        super(context, datas);
        this.callback = favorCallback;
    }


    public FavorViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent view; the RecyclerView attaches the row itself.
        return new FavorViewHolder(View.inflate(parent.getContext(), R.layout.favor_list_item_view, null));
    }


    public void bindItem(FavorViewHolder holder, int position) {
        // The tag has to be set here, before any tap, because the holder's listeners read the
        // presenter from it rather than from a field.
        holder.titleView.setTag(callback);
        // mContext comes from the base class and must be the FavorActivity, or this cast throws
        // ClassCastException.
        holder.bind(((FavorActivity) mContext), (FavListBean.GoodsListBean) mData.get(position));
    }


    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }


    static class FavorViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView imageView;
        private ImageView selectView;
        private TextView profitView;
        private TextView salePriceView;
        private TextView slashView;
        private TextView shareButton;


        public FavorViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            salePriceView = (TextView) itemView.findViewById(R.id.sale_price);
            shareButton = (TextView) itemView.findViewById(R.id.shareButton);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            profitView = (TextView) itemView.findViewById(R.id.profit);
            slashView = (TextView) itemView.findViewById(R.id.slash);
            selectView = (ImageView) itemView.findViewById(R.id.item_select);

            // Tapping the button moves the bean from status 1 to 2 and calls addFavorite, or from
            // 2 to 1 and calls removeFavorite; status 3 only shows a toast, and any other status
            // does nothing.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    FavorPresenter favorPresenter = (FavorPresenter) titleView.getTag();
                    FavListBean.GoodsListBean goodsListBean = (FavListBean.GoodsListBean) selectView.getTag();

                    // Logs the label as it reads before the toggle below changes it.
                    ZhugeTracker.trackEventWithProps("商品收藏页-推荐点击", ZhugeTracker.pairsToJson(new String[]{"按钮名称", ((TextView) v).getText().toString()}));

                    // Example: a bean with status 1 is set to 2, the button is redrawn in the
                    // status-2 style, and then addFavorite is called with its goods id; the local
                    // state changes before the presenter is told.
                    if (goodsListBean.recommend_status == 1) {
                        goodsListBean.recommend_status = 2;
                        updateRecommendButton(shareButton, goodsListBean);
                        favorPresenter.addFavorite(goodsListBean.getGoods_id());

                    } else if (goodsListBean.recommend_status == 2) {
                        goodsListBean.recommend_status = 1;
                        updateRecommendButton(shareButton, goodsListBean);
                        favorPresenter.removeFavorite(goodsListBean.getGoods_id());

                    } else if (goodsListBean.recommend_status == 3) {
                        ToastUtil.show("失效商品不支持推荐哦～");
                    }
                }
            });

            itemView.setClickable(true);
            // Tapping anywhere else on the row opens the bean's detail URL through the presenter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavorPresenter favorPresenter = (FavorPresenter) titleView.getTag();
                    FavListBean.GoodsListBean itemSelectGoodsBean = (FavListBean.GoodsListBean) selectView.getTag();
                    favorPresenter.openPage(itemSelectGoodsBean.getDetail_url());
                }
            });


            // Updates the icon's selected state and the activity's id set together, so bind can
            // restore the selection from getSelectedIds when the row is recycled.
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FavorActivity context = (FavorActivity) view.getContext();
                    FavListBean.GoodsListBean goodsBean = (FavListBean.GoodsListBean) selectView.getTag();

                    if (!view.isSelected()) {
                        view.setSelected(true);
                        context.selectId(goodsBean.getGoods_id());
                    } else {
                        view.setSelected(false);
                        context.deselectId(goodsBean.getGoods_id());
                    }
                }
            });
        }


        public void bind(FavorActivity activity, FavListBean.GoodsListBean favorite) {
            // The listeners read this tag to find the bean for the row being tapped.
            selectView.setTag(favorite);
            titleView.setText(favorite.getTitle());
            salePriceView.setText("¥" + favorite.getSale_price());

            // 没有返利文案时隐藏斜杠
            slashView.setVisibility(TextUtils.isEmpty(favorite.getProfit_text()) ? View.GONE : View.VISIBLE);
            // 返利
            CharSequence tagSpan = GoodsListUtils.createSizedTagSpan(favorite.getProfit_text(), 12);
            // Profit text is drawn as a tag span; the slash above is hidden when that text is
            // empty.
            profitView.setText(tagSpan);

            // 如果处于编辑模式,则选择按钮显示出来
            if (activity.isEditMode()) {
                // Selection is re-read from the activity's ids because a recycled holder may still
                // carry another item's selected state.
                selectView.setVisibility(View.VISIBLE);
                boolean isSelected = activity.getSelectedIds().contains(favorite.getGoods_id());
                selectView.setSelected(isSelected);
            } else {
                selectView.setVisibility(View.GONE);
                // Clears any leftover selection so the state does not reappear when edit mode is
                // turned on again.
                selectView.setSelected(false);
            }

            ImageLoader.getInstance().loadImage(activity, favorite.getMain_pic(), 0, imageView);
            // Restyled on every bind so a recycled row never shows the previous bean's button.
            updateRecommendButton(shareButton, favorite);

        }


        /**
         * Styles the button from recommend_status. Status 1 gets the white solid style, 2 the
         * stroked style, and 3 the grey greyed-out style. Status 0 and any unknown value make it
         * INVISIBLE, which hides it but keeps its space in the layout.
         */
        public static void updateRecommendButton(TextView shareButton, FavListBean.GoodsListBean goodsListBean) {

            if (goodsListBean.recommend_status == 0) {
                shareButton.setVisibility(View.INVISIBLE);

            } else if (goodsListBean.recommend_status == 1) {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setText("添加推荐");
                shareButton.setTextColor(shareButton.getContext().getResources().getColor(R.color.white));
                shareButton.setBackgroundResource(R.drawable.common_app_solid_1radius_bg);


            } else if (goodsListBean.recommend_status == 2) {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setText("取消推荐");
                shareButton.setTextColor(shareButton.getContext().getResources().getColor(R.color.common_app_text));
                shareButton.setBackgroundResource(R.drawable.common_app_stroke_1radius_bg);

            } else if (goodsListBean.recommend_status == 3) {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setText("推荐失效");
                shareButton.setTextColor(shareButton.getContext().getResources().getColor(R.color.common_grey));
                shareButton.setBackgroundResource(R.drawable.common_greybb_stroke_1radius_bg);

            } else {
                shareButton.setVisibility(View.INVISIBLE);
            }

        }

    }


}
