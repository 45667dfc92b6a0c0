/*
 * Renders one negotiation entry as a vertical stack. It shows a grey line joining poster name and
 * time, then a title, then HTML-parsed content. When pictures exist, a horizontal row of square
 * images follows. The text helper builds each TextView from a colour resource and a size in sp.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesLotterInfo;
import net.dravoza.app.aftersales.bean.AftersalesLotterPic;

/**
 * One entry of the negotiation record: who, when, what, and the pictures posted.
 */
public class AftersalesLotterItemInfoView extends LinearLayout {

    public AftersalesLotterItemInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AftersalesLotterItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(AftersalesLotterInfo info) {
        removeAllViews();
        addView(text(info.getPoster_name() + "  " + info.getPost_time(), R.color.p3_text_grey, 12));
        addView(text(info.getPost_title(), R.color.p3_text_dark, 14));
        // Content is set after creation because it goes through Html.fromHtml; a null body becomes
        // an empty string.
        TextView content = text("", R.color.p3_text_dark, 13);
        content.setText(Html.fromHtml(info.getPost_cont() == null ? "" : info.getPost_cont()));
        addView(content);
        if (info.getPost_pics() != null && !info.getPost_pics().isEmpty()) {
            // A new LinearLayout is horizontal by default, so the pictures line up side by side.
            LinearLayout pics = new LinearLayout(getContext());
            for (AftersalesLotterPic pic : info.getPost_pics()) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 60 dp converted to pixels; for example, at density 2.0 each image is 120 by 120
                // pixels.
                int size = (int) (60 * getResources().getDisplayMetrics().density);
                pics.addView(image, new LayoutParams(size, size));
                // The thumbnail is loaded when it is non-empty, otherwise the full picture.
                ImageLoader.getInstance().loadImage(getContext(), pic.getThumb().isEmpty() ? pic.getPic() : pic.getThumb(), 0, image);
            }
            addView(pics);
        }
    }

    private TextView text(String s, int color, int size) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(getResources().getColor(color));
        t.setTextSize(size);
        return t;
    }
}
