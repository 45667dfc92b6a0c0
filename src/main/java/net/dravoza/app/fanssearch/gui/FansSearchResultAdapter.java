/*
 * Turns a list of fan search entries into two kinds of RecyclerView rows: group header rows and
 * fan rows that show nickname, phone and avatar. Each entry's own type field chooses the row kind
 * through getViewType. createItemHolder maps type 1 to a header and any other value to a fan row.
 * Binding hands the entry to the holder's setData. Tapping a fan row passes its entry to the
 * presenter given at construction.
 */
package net.dravoza.app.fanssearch.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.fanssearch.presenter.FansSearchPresenter;
import net.dravoza.app.vip.model.bean.FansListBean;

public class FansSearchResultAdapter extends NormalRecyclerViewAdapter {

	private FansSearchPresenter presenter;

	@Override
	public void onBindHolder(RecyclerView.ViewHolder holder, int i) {
		bindItemHolder((BaseViewHolder) holder, i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int type) {
		return createItemHolder(viewGroup, type);
	}
	public FansSearchResultAdapter(Context context, FansSearchPresenter presenter, List<FansListBean.FansDataBean> list) {
		super(context, list);
		this.presenter = presenter;
	}
	public BaseViewHolder createItemHolder(ViewGroup parent, int type) {
		if (type == 1) {//组显示
			return new FansGroupViewHolder(View.inflate(parent.getContext(), R.layout.search_fans_group_item_view, null));
		}
		return new FansViewHolder(View.inflate(parent.getContext(), R.layout.search_fanslist_item_view, null));
	}

	public void bindItemHolder(BaseViewHolder holder, int i) {
		// The position is stored as the row view's tag. It is also passed to the holder, because
		// header layout depends on it.
		holder.itemView.setTag(i);
		holder.setData(mData.get(i), i);
	}

	@Override
	public int getViewType(int position) {
		return ((FansListBean.FansDataBean)mData.get(position)).type;
	}

	private class FansGroupViewHolder extends BaseViewHolder{
		public TextView nameView;
		public View divider;
		@Override
		public void setData(Object data, int position) {
			bindData((FansListBean.FansDataBean) data,position);
		}

		public FansGroupViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.name);
			divider = itemView.findViewById(R.id.line);
		}

		public void bindData(FansListBean.FansDataBean fansDataBean,int position) {
			nameView.setText(fansDataBean.getNickname());
			// The first row in the list gets no divider above it, and later headers get one. Both
			// branches are needed because a recycled holder keeps the visibility from its last
			// binding.
			if(position==0){
				divider.setVisibility(View.GONE);
			}else {
				divider.setVisibility(View.VISIBLE);
			}
		}
	}
	private class FansViewHolder extends BaseViewHolder {
		public TextView nameView;
		public TextView mobileView;
		private RoundAngleImageView avatarView;
		@Override
		public void setData(Object data,int position) {
			bindData((FansListBean.FansDataBean) data,position);
		}

		public FansViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.name);
			mobileView = (TextView) itemView.findViewById(R.id.mobile);
			avatarView=(RoundAngleImageView)itemView.findViewById(R.id.image);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is read from the name view's tag, which bindData writes. A
					// recycled holder therefore opens the entry it currently shows, not the one it
					// was created for.
					FansListBean.FansDataBean fansList = (FansListBean.FansDataBean) nameView.getTag();
					presenter.openFansDetail(fansList);
				}
			});
		}
		public void bindData(FansListBean.FansDataBean fansList,int position) {
			nameView.setText(fansList.getNickname());
			// Stores the bound entry for the click listener set up in the constructor.
			nameView.setTag(fansList);
			mobileView.setText(fansList.tel);
			ImageLoader.getInstance().loadImage(avatarView.getContext(), fansList.getAvatar(), 0, avatarView);
		}
	}

}
