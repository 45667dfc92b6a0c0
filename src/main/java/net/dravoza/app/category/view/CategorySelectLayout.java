/*
 * Vertical list of CategorySelectItemView rows, one per category, each tagged with its index.
 * onClick deselects the previous row, selects the clicked one and reports its index, so at most
 * one row is selected. setData ends by clicking row 0, so the first category starts selected.
 */
package net.dravoza.app.category.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.dravoza.app.category.model.bean.CategoryBean;

public class CategorySelectLayout extends LinearLayout implements View.OnClickListener{
    private OnSelectListener listener;
    /**
     * -1 means nothing is selected; no row carries that tag, so the first click finds no previous
     * row to clear.
     */
    private int selectedIndex = -1;
    public CategorySelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnChangeListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setData(CategoryBean categoryBean) {
        for(int i=0;i<categoryBean.getCategory().size();i++){
            CategorySelectItemView itemView = new CategorySelectItemView(getContext());
            itemView.setData(categoryBean.getCategory().get(i).getText());
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            addView(itemView);
        }
        // The listener must be set before setData to receive this first selection of index 0.
        View selectView = findViewWithTag(0);
        if(selectView!=null){
            selectView.performClick();
        }
    }

    @Override
    public void onClick(View view) {
        int index = (int) view.getTag();
        // Clicking the row that is already selected does nothing and does not notify the listener
        // again.
        if(index==selectedIndex){
            return;
        }
        View currentView = findViewWithTag(selectedIndex);
        if(currentView!=null){
            currentView.setSelected(false);
        }
        view.setSelected(true);
        selectedIndex = index;
        if(listener!=null){
            listener.onItemSelected(selectedIndex);
        }
    }

    public interface OnSelectListener{
        void onItemSelected(int index);
    }
}
