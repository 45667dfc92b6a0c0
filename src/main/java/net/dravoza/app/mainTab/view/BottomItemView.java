/*
 * A single bottom-bar cell that inflates a layout holding an icon, a title and a count label, and
 * offers setters that fill them. Every constructor goes through init, so the three child views are
 * found before any setter runs. setSelected passes the selected state down to the icon and title
 * and recolors the title. setNumberInfo shows the count label only for positive numbers.
 */
package net.dravoza.app.mainTab.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravoza.app.R;

public class BottomItemView extends FrameLayout {

    private TextView titleView;
    private TextView numberView;
    private ImageView iconImageView;
    /**
     * These are the title text colors that setSelected applies for the selected and unselected
     * states.
     */
    private int selectedColor = Color.parseColor("#CCA553");
    private int unselectedColor = Color.parseColor("#999999");

    public BottomItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public BottomItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated without a parent and then added to this FrameLayout, so it gets
        // the frame's default layout params.
        View view = View.inflate(getContext(), R.layout.view_botom_item_layout, null);
        addView(view);
        // The lookups search this view's subtree, which now includes the inflated layout.
        titleView = (TextView) findViewById(R.id.titleTextView);
        iconImageView = (ImageView) findViewById(R.id.iconImageView0);
        numberView = (TextView) findViewById(R.id.numberTextView);
    }

    public void setTitleViewData(String s) {
        titleView.setText(s);
    }

    public void setIconImageViewBg(int res) {
        iconImageView.setBackgroundResource(res);
    }

    /**
     * Zero or a negative count hides the label with GONE, so it takes no space. A count of 3 shows
     * the text 3.
     */
    public void setNumberInfo(int num) {
        if (num > 0) {
            numberView.setVisibility(VISIBLE);
            numberView.setText(String.valueOf(num));
        } else {
            numberView.setVisibility(GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Marking the icon selected lets a state-dependent background switch its image, while the
        // title color is set directly from the two color fields.
        if (selected) {
            iconImageView.setSelected(true);
            titleView.setSelected(true);
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setSelected(false);
            iconImageView.setSelected(false);
            titleView.setTextColor(unselectedColor);
        }
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    /**
     * This only swaps the reference. The given view is not added to the layout, yet later icon
     * calls act on it.
     */
    public void setIconImageView(ImageView iconImageView) {
        this.iconImageView = iconImageView;
    }
}
