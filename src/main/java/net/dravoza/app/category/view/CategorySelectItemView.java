/*
 * A category row for the side list: it inflates category_select_item and restyles its title,
 * indicator line and background whenever its selected state changes, while setData sets only the
 * title text.
 */
package net.dravoza.app.category.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;

public class CategorySelectItemView extends FrameLayout {

    private TextView titleView;
    private View divider;

    public CategorySelectItemView(@NonNull Context context) {
        super(context);
        addView(View.inflate(getContext(), R.layout.category_select_item,null));
        titleView = (TextView) findViewById(R.id.title);
        divider = findViewById(R.id.line);
    }

    /**
     * Calls super first so isSelected() stays accurate. When selected it shows a gold title, a
     * visible line and a white background; otherwise it shows a dark title, sets the line to GONE
     * so it takes no space, and uses a light grey background.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected) {
            titleView.setTextColor(Color.parseColor("#CCA553"));
            divider.setVisibility(VISIBLE);
            setBackgroundColor(Color.WHITE);
        }else{
            titleView.setTextColor(Color.parseColor("#333333"));
            divider.setVisibility(GONE);
            setBackgroundColor(Color.parseColor("#f7f7f7"));
        }
    }

    public void setData(String text) {
        titleView.setText(text);
    }
}
