/*
 * Shows one navigation tab as an inflated layout with a title and an icon. The tab is marked
 * selected by swapping its background color between two fixed colors. setData fills the title and
 * icon from a navigation bean and derives the selected state from its is_select flag.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;

/**
 * 主题栏目自定义view
 *
 */

public class SubjectItemView extends FrameLayout {
    private TextView titleView;
    private ImageView iconView;

    public SubjectItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public SubjectItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        // The views are looked up right after inflation, so setData and setSelected can be used as
        // soon as the constructor returns.
        addView(View.inflate(getContext(), R.layout.subject_item_layout,null));
        titleView = (TextView) findViewById(R.id.titleTextView);
        iconView = (ImageView) findViewById(R.id.iconImageView0);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected){
            setBackgroundColor(Color.parseColor("#D64040"));
        }else {
            setBackgroundColor(Color.parseColor("#E0BE75"));
        }
    }

    public void setData(GoodsSubjectBean.SourceDataBean.NavigationBean bean){
        titleView.setText(bean.getTitle());
        ImageLoader.getInstance().loadImage(getContext(),bean.getPic(),3,iconView);
        // Only an is_select value of 1 counts as selected; any other value gives the unselected
        // background.
        setSelected(bean.getIs_select()==1);
    }
}
