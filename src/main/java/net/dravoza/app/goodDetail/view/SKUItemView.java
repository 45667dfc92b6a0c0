/*
 * A clickable SKU option cell that inflates sku_item_view and shows one SKU value in its main text
 * view. Its text color follows view state: white when selected, dark gray when enabled, light gray
 * when disabled. bindSku resets the cell and picks which of the SKU's two values to display. The
 * setEnabled and setSelected overrides re-apply the color on every state change.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;

public class SKUItemView extends FrameLayout {
    private TextView infoText;
    private TextView otherInfoText;

    private int normalTextColor;
    private int selectedTextColor;
    private int disabledTextColor;

    public SKUItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SKUItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Order matters here: infoText and the three colors must be assigned before setEnabled(true),
     * because the override reads infoText and isSelected and applies normalTextColor.
     */
    private void initView() {
        addView(View.inflate(getContext(), R.layout.sku_item_view, null));
        infoText = (TextView) findViewById(R.id.info);
        otherInfoText = (TextView) findViewById(R.id.otherInfo);
        // Roughly a third of the screen minus two 12dp gaps and one pixel; e.g. getWidth() 1080
        // and dip2px(12) 36 give 360 − 72 − 1 = 287.
        setMinimumWidth(DisplayUtils.getWidth() / 3 - DisplayUtils.dip2px(12.0F) * 2 - 1);

        selectedTextColor = Color.WHITE;
        normalTextColor = Color.parseColor("#333333");
        disabledTextColor = Color.parseColor("#cccccc");
        setClickable(true);
        setEnabled(true);
        setBackground(getResources().getDrawable(R.drawable.sku_btn));
    }

    /**
     * Always resets to the normal color and hides the secondary text, so a selected color is lost;
     * call setSelected/setEnabled after binding, not before.
     */
    public void bindSku(boolean compare, SKUInfoBean.SkuBean sku) {

        infoText.setTextColor(normalTextColor);
        otherInfoText.setVisibility(View.GONE);

        if (compare)
            infoText.setText(sku.getAv_zvalue());
        else
            infoText.setText(sku.getAv_fvalue());

    }

    /**
     * When enabled but already selected the color is left alone, so the selected white survives
     * re-enabling.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            if (!isSelected())
                infoText.setTextColor(normalTextColor);

        } else
            infoText.setTextColor(disabledTextColor);
    }

    /**
     * Unselecting restores the normal color even if the cell is disabled, so call
     * setEnabled(false) after setSelected(false) to show the disabled color.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected)
            infoText.setTextColor(selectedTextColor);
        else
            infoText.setTextColor(normalTextColor);
    }
}
