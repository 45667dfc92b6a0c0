/*
 * A sort tab with a title and optional up/down arrows. When the arrows are shown, every selection
 * toggles between ascending and descending, and getOrder reads the direction back from the up
 * arrow. Deselecting clears both arrows and resets the toggle, so the next selection starts
 * ascending.
 */
package net.dravoza.app.category.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.search.model.bean.MsortBean;

public class CategorySelectTabView extends FrameLayout{

    private TextView titleView;
    private ImageView upArrow;
    private ImageView downArrow;
    private LinearLayout upDownLayout;
    /**
     * Direction that the last selection turned on; false also covers the never-selected state.
     */
    private boolean sortAscending = false;

    public CategorySelectTabView(@NonNull Context context) {
        super(context);
        addView(View.inflate(getContext(),R.layout.category_select_tab_item,null));
        titleView = (TextView) findViewById(R.id.title);
        upArrow = (ImageView) findViewById(R.id.up);
        downArrow = (ImageView) findViewById(R.id.down);
        upDownLayout = (LinearLayout) findViewById(R.id.upDownSelectLayout);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected){
            titleView.setTextColor(Color.parseColor("#CCA553"));
            // Toggle trace: a first selection with sortAscending false lights the up arrow and
            // sets it to true; selecting again without a deselect lights the down arrow and sets
            // it to false.
            if(upDownLayout.getVisibility()== VISIBLE){
                if(!sortAscending){
                    upArrow.setSelected(true);
                    downArrow.setSelected(false);
                    sortAscending = true;
                }else{
                    upArrow.setSelected(false);
                    downArrow.setSelected(true);
                    sortAscending = false;
                }
            }
        }else{
            titleView.setTextColor(Color.parseColor("#333333"));
            upArrow.setSelected(false);
            downArrow.setSelected(false);
            sortAscending = false;
        }
    }

    public void setData(MsortBean bean) {
        titleView.setText(bean.getText());
        // Visibility is set before the setSelected call below, because setSelected only toggles
        // the arrows while the arrow layout is VISIBLE.
        if(bean.getDisplay_type().equals("1")){
            upDownLayout.setVisibility(VISIBLE);
        }else{
            upDownLayout.setVisibility(GONE);
        }
        setSelected(bean.getDef_select().equals("1"));
    }

    /**
     * Only a lit up arrow gives "asc"; a lit down arrow, no lit arrow, or a tab without arrows all
     * give "desc".
     */
    public String getOrder() {
        return upArrow.isSelected()?"asc":"desc";
    }
}
