package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.ib.utils.listener.ClickListener;

import net.dravoza.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The head of the negotiation record: the actions still available (key -> title), tappable.
 */
public class AftersalesLotterInfoView extends LinearLayout {

    public AftersalesLotterInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AftersalesLotterInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param available     action key -> title
     * @param clickListener told of a tap on the head (the view's tag is the first key)
     * @param itemListener  told of a tap on an action row
     */
    public void setData(Map<String, String> available, ClickListener clickListener,
                        AdapterView.OnItemClickListener itemListener) {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText("协商记录");
        title.setTextColor(getResources().getColor(R.color.p3_text_dark));
        title.setTextSize(15);
        title.setPadding(24, 16, 24, 16);
        title.setOnClickListener(clickListener);
        addView(title);
        if (available == null || available.isEmpty()) return;
        final List<String> keys = new ArrayList<>(available.keySet());
        List<String> titles = new ArrayList<>();
        for (String k : keys) titles.add(available.get(k));
        title.setTag(keys.get(0));
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(itemListener);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.p3_line));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }
}
