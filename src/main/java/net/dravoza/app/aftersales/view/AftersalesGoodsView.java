/*
 * Keeps a reference to the application page's presenter, so code working with this vertical block
 * can reach it through getPresenter; nothing else is stored.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.dravoza.app.aftersales.presenter.AftersalesApplyPresenter;

/**
 * The goods block of the application page, shown for goods that can be exchanged; it belongs to
 * the page's presenter.
 */
public class AftersalesGoodsView extends LinearLayout {
    /**
     * Null until setPresenter is called; this class never sets it itself.
     */
    private AftersalesApplyPresenter presenter;

    public AftersalesGoodsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AftersalesGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPresenter(AftersalesApplyPresenter presenter) {
        this.presenter = presenter;
    }

    public AftersalesApplyPresenter getPresenter() {
        return presenter;
    }
}
