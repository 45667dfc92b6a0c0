/*
 * Shows an optional notice header for one refund record and reports taps on it to a listener. bind
 * either hides the view when there is no refund info or notice bean, or stores the record id,
 * notice and listener, inflates a fresh header layout, fills it and adds it as the only child.
 * setupViews hides the three text views, passes the notice text to a helper for the title, and
 * then, for notice type "1" only, shows either an unread count with a "new message" label or a
 * grey "leave a message" prompt. A tap on the inflated header forwards the stored notice and id to
 * the listener.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;
import net.dravoza.app.aftersales.bean.AftersalesTopNoticeBean;
import net.dravoza.app.aftersales.data.AftersalesHelper;
import net.dravoza.app.aftersales.presenter.AftersalesNoticeListener;

public class AftersalesTopNoticeView extends LinearLayout implements View.OnClickListener {
    /**
     * Set only by bind; onClick reads notice and actionListener, and the click listener is also
     * attached in bind, so a tap cannot reach onClick before both are set.
     */
    AftersalesTopNoticeBean notice;
    AftersalesNoticeListener actionListener;
    TextView titleView, numView, msgView;
    View mView;
    private String boid;

    public AftersalesTopNoticeView(Context context) {
        super(context);
    }

    public AftersalesTopNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesTopNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加各个view
     */
    private void inflateViews() {
        // Clearing the old children first lets a second bind replace the header instead of
        // stacking a second copy under it.
        removeAllViews();
        // Inflated without a parent; bind supplies the match-parent/wrap-content size when it adds
        // the view.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_refund_info_header_view, null);
        titleView = (TextView) mView.findViewById(R.id.refund_info_header_title);
        numView = (TextView) mView.findViewById(R.id.refund_info_header_num);
        msgView = (TextView) mView.findViewById(R.id.refund_info_header_msg);
    }

    /**
     * 初始化数据绑定数据
     * @param refundInfoBean
     * @param actionListener
     */
    public void bind(AftersalesRefundInfoBean refundInfoBean, AftersalesNoticeListener actionListener) {
        // The early return leaves any fields and children from an earlier bind untouched.
        if (refundInfoBean == null || refundInfoBean.getAntb() == null) {
            this.setVisibility(GONE);
            return;
        }
        boid = refundInfoBean.getBoid();
        this.notice = refundInfoBean.getAntb();
        this.actionListener = actionListener;
        inflateViews();
        setupViews(this.notice);
        // The listener sits on the inflated layout, so taps are caught by the header content
        // rather than by this container.
        mView.setOnClickListener(this);
        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 根据数据展示界面效果
     * @param notice
     */
    private void setupViews(AftersalesTopNoticeBean notice) {
        // Every text view starts hidden, so any notice type other than "1" turns on neither the
        // count nor the message here.
        titleView.setVisibility(View.GONE);
        numView.setVisibility(View.GONE);
        msgView.setVisibility(View.GONE);
        AftersalesHelper.showText(titleView, notice.getTxt());
        // Example: num 3 shows "3" beside "有新留言" in the app color; num 0 or negative shows the
        // grey "给商家留言" prompt with no count.
        if (notice.getType().equals("1")) { // 留言
            if (notice.getNum() > 0) { // 有新消息
                showNewMessages();
            } else {
                showLeaveMessage();
            }
        }
    }

    /**
     * 显示留言类型
     */
    public void showLeaveMessage() {
        // The views are null until the first bind, so calling this earlier does nothing.
        if (msgView != null) {
            msgView.setText("给商家留言");
            msgView.setVisibility(View.VISIBLE);
            msgView.setTextColor(getContext().getResources().getColor(R.color.common_grey));
        }
    }

    /**
     * 添加通知，有新消息
     */
    private void showNewMessages() {
        if (numView != null) {
            numView.setVisibility(View.VISIBLE);
            numView.setText(String.valueOf(notice.getNum()));
        }
        if (msgView != null) {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText("有新留言");
            msgView.setTextColor(getContext().getResources().getColor(R.color.common_app));
        }
    }

    @Override
    public void onClick(View v) {
        actionListener.onNoticeClick(notice, boid);
    }
}
