/*
 * Lists a fixed array of option strings, one TextView row each, with the array index as the item
 * id. The array is kept as given, and a null array shows no rows.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.dravoza.app.R;

/**
 * The options of an after-sales choice (e.g. pick-up or send back), one text row each.
 */
public class AftersalesOptionAdapter extends BaseAdapter {
    private final Context context;
    private final String[] options;

    public AftersalesOptionAdapter(Context context, String[] options) {
        this.context = context;
        this.options = options == null ? new String[0] : options;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public String getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView works because every row is the same single-TextView layout, so only
        // the text has to be set.
        TextView view = (TextView) (convertView != null ? convertView : View.inflate(context, R.layout.aftersales_option_item, null));
        view.setText(options[position]);
        return view;
    }
}
