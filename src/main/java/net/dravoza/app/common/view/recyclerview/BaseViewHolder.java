/*
 * Base RecyclerView holder whose subclasses bind an item of type T and its adapter position in
 * setData.
 */
package net.dravoza.app.common.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(T t,int position);
}
