/*
 * Adds a load-enable flag to ExpandableListView, on by default. This class only stores and reports
 * the flag; acting on it is left to code that reads isLoadEnable.
 */
package net.dravoza.app.aftersales.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that can load more at its end; loading can be switched off.
 */
public class RefreshExpandableListView extends ExpandableListView {
    /**
     * Starts true, so loading stays on until switched off.
     */
    private boolean loadEnable = true;

    public RefreshExpandableListView(Context context) {
        super(context);
    }

    public RefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadEnable(boolean enable) {
        loadEnable = enable;
    }

    public boolean isLoadEnable() {
        return loadEnable;
    }
}
