/*
 * A RecyclerView adapter that wraps a subclass's list with at most one header view and one footer
 * view. Adapter positions are shifted by one when a header exists, so every call into the subclass
 * (getViewType, getViewSpanSize, onBindHolder) receives an index into mData. The header and footer
 * get the reserved types and are served by FixedViewHolder without binding. Any change to the
 * header, the footer or the appended data triggers a full notifyDataSetChanged.
 */
package net.dravoza.app.common.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with an optional header view before the items and an optional footer view (the
 * "load more" row) after them. Subclasses create and bind the items by their position in mData.
 */
public abstract class NormalRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative so they stay clear of the types returned by getViewType, which default to 0; a
     * subclass that returns -1000 or -1001 would be taken for the header or the footer.
     */
    public static final int TYPE_HEADER = -1000;
    public static final int TYPE_FOOTER = -1001;

    protected Context mContext;
    protected List<T> mData;
    private View headerView;
    private View footerView;

    public NormalRecyclerViewAdapter(Context context, List<T> data) {
        this.mContext = context;
        // A null list becomes an empty one, so getItemCount and addMore never see null.
        this.mData = data != null ? data : new ArrayList<T>();
    }

    public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    /** @param position the item's index in mData */
    public abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

    /** The view type of the item at position in mData. */
    public int getViewType(int position) {
        return 0;
    }

    /** How many grid columns the item at position in mData spans (see setGridSizeLookup). */
    protected int getViewSpanSize(int position) {
        return 1;
    }

    public List<T> getList() {
        return mData;
    }

    public void setList(List<T> list) {
        // Sends no notify; the caller must refresh the adapter for the new list to show.
        this.mData = list != null ? list : new ArrayList<T>();
    }

    /** Appends items to the list and shows them. */
    public void addMore(List<T> more) {
        // more must not be null, because addAll throws on a null collection.
        mData.addAll(more);
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    public void addHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        headerView = null;
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        footerView = null;
        notifyDataSetChanged();
    }

    /** Header and footer take the whole row of the grid, each item getViewSpanSize columns. */
    public void setGridSizeLookup(final GridLayoutManager layoutManager) {
        // The lookup receives adapter positions, with the header included, and converts them
        // before asking the subclass.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                if (type == TYPE_HEADER || type == TYPE_FOOTER) {
                    // The full span count makes the header and the footer each fill a grid row
                    // alone.
                    return layoutManager.getSpanCount();
                }
                // Example: with a header, adapter position 3 asks getViewSpanSize(2).
                return getViewSpanSize(position - (hasHeader() ? 1 : 0));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with both a header and a footer give 12 rows.
        return mData.size() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        // The footer is always the last row; with a header, a footer and no data, the header is at
        // 0 and the footer at 1.
        if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getViewType(position - (hasHeader() ? 1 : 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The same View instance is handed to each new holder, so it goes through detach
            // first.
            return new FixedViewHolder(detach(headerView));
        }
        if (viewType == TYPE_FOOTER) {
            return new FixedViewHolder(detach(footerView));
        }
        return onCreateHolder(parent, viewType);
    }

    /**
     * Makes a fixed view addable to the RecyclerView: removes it from any former parent, since a
     * view can have only one, and gives it full-width, content-height params when it has none.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            // The header and footer views are filled by whoever supplied them, so there is nothing
            // to bind here.
            return;
        }
        // Example: with a header, adapter position 1 binds mData index 0.
        onBindHolder(holder, position - (hasHeader() ? 1 : 0));
    }

    /** Holds the header or the footer view. */
    public static class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
