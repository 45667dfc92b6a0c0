/*
 * Builds one vertical block of selectable refund types: a title row, then one row per type bean.
 * bind clears the children, stores the presenter and an opaque parameter, and rebuilds every row,
 * so a recycled view can be bound again. Each row keeps its bean as the view tag. Rows whose
 * status is "1" are greyed and get no click listener. Rows with any other status are clickable,
 * and onClick reads the tag back, logs a statistics event with the type and hands the parameter
 * and bean to the presenter.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageDurationStats;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesTypeBean;
import net.dravoza.app.aftersales.presenter.RefundTypePresenter;

/**
 * @Description:售后单自定义view
 */
public class AftersalesTypeView extends LinearLayout implements View.OnClickListener {
    // 售后类型点击监听
    private RefundTypePresenter typeListener;
    /**
     * Not read here; it is stored on each bind and handed back unchanged to the presenter with
     * every selection.
     */
    private String comParam;

    public AftersalesTypeView(Context context) {
        super(context);
    }

    public AftersalesTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //初始化数据
    public void bind(int position, RefundTypePresenter typeListener, String title, List<AftersalesTypeBean.ListBean.RefundTypeBean> refundTypes, String comParam) {
        // Without this, rebinding a reused view would append a second title and a second set of
        // rows.
        this.removeAllViews();
        this.setOrientation(LinearLayout.VERTICAL);
        this.typeListener = typeListener;
        this.comParam = comParam;
        addTitle(position, title);
        addTypes(refundTypes);
    }

    /**
     * 添加标题
     *
     * @param title
     */
    private void addTitle(int position, String title) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.type_title_view, null);
        View line = view.findViewById(R.id.line);
        // The divider line in the title row is shown only for the first block (position 0).
        if (position == 0) {
            line.setVisibility(VISIBLE);
        } else {
            line.setVisibility(GONE);
        }
        TextView aftersales_type = (TextView) view.findViewById(R.id.aftersales_type);
        // When the title is empty, the title row, including its divider line, is never added, so
        // the block starts directly with the type rows.
        if (!TextUtils.isEmpty(title) && aftersales_type != null) {
            aftersales_type.setText(title);
            this.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 填充布局
     */
    private void addTypes(List<AftersalesTypeBean.ListBean.RefundTypeBean> refundTypes) {
        // refundTypes must not be null, since size() is called on it; null elements are skipped
        // without leaving a gap.
        for (int i = 0; i < refundTypes.size(); i++) {
            AftersalesTypeBean.ListBean.RefundTypeBean refundTypeBean = refundTypes.get(i);
            if (refundTypeBean != null) {
                addTypeView(refundTypeBean);
            }
        }
    }

    /**
     * 添加子view
     *
     * @param refundTypeBean
     */
    private void addTypeView(AftersalesTypeBean.ListBean.RefundTypeBean refundTypeBean) {
        View typeItemView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_type_view, null);
        ImageView type_img = (ImageView) typeItemView.findViewById(R.id.type_img);
        TextView type_title = (TextView) typeItemView.findViewById(R.id.type_title);
        TextView type_msg = (TextView) typeItemView.findViewById(R.id.type_msg);
        TextView type_new = (TextView) typeItemView.findViewById(R.id.type_new);
        ImageView type_icon = (ImageView) typeItemView.findViewById(R.id.type_icon);
        // The tag is compared without regard to case and then shown exactly as received, so "new"
        // displays as "new". type_icon ends up hidden in both branches.
        if ("NEW".equalsIgnoreCase(refundTypeBean.getTag())) {
            type_new.setText(refundTypeBean.getTag());
            type_new.setVisibility(View.VISIBLE);
            type_icon.setVisibility(GONE);
        } else {
            type_icon.setVisibility(GONE);
            type_new.setVisibility(View.GONE);
        }
        //展示前置icon
        ImageLoader.getInstance().displayImage(this.getContext(), refundTypeBean.getIcon(), 0, type_img);
        // An empty title or message leaves whatever text the row layout supplies.
        if (!TextUtils.isEmpty(refundTypeBean.getTitle())) {
            type_title.setText(refundTypeBean.getTitle());
        }
        if (!TextUtils.isEmpty(refundTypeBean.getMsg())) {
            type_msg.setText(refundTypeBean.getMsg());
        }
        // The tag lets the single shared onClick find the bean for the tapped row without a
        // separate listener per row.
        typeItemView.setTag(refundTypeBean);

        // Status "1" gives grey text and no listener. Any other value, including null or empty,
        // gives the darker text and makes the row clickable.
        if (!TextUtils.isEmpty(refundTypeBean.getStatus()) && "1".equals(refundTypeBean.getStatus())) {
            type_title.setTextColor(this.getContext().getResources().getColor(R.color.common_grey));
        } else {
            type_title.setTextColor(this.getContext().getResources().getColor(R.color.common_grey_33));
            typeItemView.setOnClickListener(this);
        }
        this.addView(typeItemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views whose tag is missing or is not a type bean are ignored.
        if (tag != null && tag instanceof AftersalesTypeBean.ListBean.RefundTypeBean) {
            AftersalesTypeBean.ListBean.RefundTypeBean typeBean = (AftersalesTypeBean.ListBean.RefundTypeBean) tag;
            // The event name is a fixed string, and the selected type is sent as its value.
            PageDurationStats.onEvent("AftersalesStatisticalMark.CLICK_TEMAI_RETURNGOODS_TYPE", typeBean.getType());
            typeListener.onRefundTypeSelected(comParam, typeBean);
        }
    }
}
