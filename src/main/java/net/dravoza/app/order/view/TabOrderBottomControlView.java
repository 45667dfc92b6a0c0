/*
 * Renders the action bar under one order in the order list: up to three inline buttons come from
 * the order's operations that the presenter recognises, and any further ones go into a popup menu
 * opened by the more button. bind stores the presenter and the order, then updateButtons filters
 * and reverses the operations and styles each button. Every button and menu item carries its
 * action code as its plain tag and its jump URL under the R.id.left_btn tag key. onClick
 * dispatches on that code to presenter methods using the stored order. bind must run before any
 * click or menu opening, since both read item, listener and operateBeans.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.presenter.OrderListPresenter;

public class TabOrderBottomControlView extends FrameLayout implements View.OnClickListener {


    private TextView leftBtn;
    private TextView middleBtn;
    private TextView rightBtn;
    /**
     * Known operations in reverse order, rebuilt on each bind; indices 0 to 2 fill the inline
     * buttons and index 3 onward fill the popup menu.
     */
    private List<OrderItemBean.OrderOperateBean> operateBeans;
    private OrderItemBean item;
    private OrderListPresenter listener;
    private PopupWindow popupWindow;
    private TextView moreBtn;
    /**
     * Ordered right, middle, left, so the first entry of operateBeans always lands in the
     * rightmost slot.
     */
    private TextView[] buttons;

    public TabOrderBottomControlView(Context context) {
        super(context);
        init();
    }

    public TabOrderBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabOrderBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A clickable view consumes touches on the bar's empty areas, so they do not fall through
        // to the parent row.
        this.setClickable(true);
        addView(View.inflate(getContext(), R.layout.sell_tab_order_list_item_bottm, null));
        leftBtn = (TextView) findViewById(R.id.left_btn);
        middleBtn = (TextView) findViewById(R.id.middle_btn);
        rightBtn = (TextView) findViewById(R.id.right_btn);
        moreBtn = (TextView) findViewById(R.id.more_btn);

        // The three inline buttons share this class's onClick; the more button gets its own
        // listener below because its tag is not an action code.
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        middleBtn.setOnClickListener(this);
        buttons = new TextView[3];
        buttons[0] = rightBtn;
        buttons[1] = middleBtn;
        buttons[2] = leftBtn;

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }

    private void showMenu(View v) {
        // The popup is rebuilt on every opening, so it always lists the operations from the most
        // recent bind.
        createMenu();
        // The negative vertical offset lifts the menu 4dp so it slightly overlaps the more button.
        popupWindow.showAsDropDown(v, 0, -DisplayUtils.dp2px(4));
    }

    private void createMenu() {
        View menu = View.inflate(getContext(), R.layout.sell_tab_order_list_btn_menu, null);
        LinearLayout mainLayout = (LinearLayout) menu.findViewById(R.id.mainLayout);
        mainLayout.removeAllViews();
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(36));
        // Assumes bind has run; the more button is only visible when this list holds more than
        // three entries.
        int count = operateBeans.size();
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(0.5f));
        // With five known operations, indices 3 and 4 become menu items, with one divider between
        // them.
        for (int i = 3; i < count; i++) {//前三个之外的操作放入更多菜单
            TextView btn = new TextView(getContext());
            btn.setTextColor(Color.parseColor("#ffffff"));
            btn.setGravity(Gravity.CENTER);
            btn.setTag(operateBeans.get(i).getBtn());
            // The URL goes under the same tag key the inline buttons use, so onClick reads it the
            // same way for both.
            btn.setTag(R.id.left_btn, operateBeans.get(i).getJumpUrl());
            btn.setTextSize(14);
            btn.setOnClickListener(this);
            btn.setText(operateBeans.get(i).getBtnTxt());
            mainLayout.addView(btn, lp);
            //加线
            if (i < count - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(Color.parseColor("#22FFFFFF"));
                mainLayout.addView(line, lineParams);
            }
        }
        // A focusable popup with a background drawable and outside touches enabled closes when the
        // user taps elsewhere; the 0x00 alpha keeps that background fully transparent.
        popupWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00F9F9F9));
    }

    public void bind(OrderListPresenter listener, OrderItemBean item) {
        this.listener = listener;
        this.item = item;
        // The listener must be stored first, because updateButtons asks it which actions are
        // known.
        updateButtons(item);

    }

    private void updateButtons(OrderItemBean item) {
        // The view is reused across orders, so every slot is reset first; INVISIBLE rather than
        // GONE keeps each slot's space in the layout.
        leftBtn.setVisibility(View.INVISIBLE);
        middleBtn.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.INVISIBLE);

        // An order with no operations hides the whole bar.
        if (item.getOperate().size() != 0) {
            setVisibility(View.VISIBLE);
            int count = item.getOperate().size();
            operateBeans = new ArrayList<>();

            //倒序收集可识别的订单操作
            for (int i = count - 1; i >= 0; i--) {
                if (listener.isKnownAction((item.getOperate().get(i).getBtn())))
                    operateBeans.add(item.getOperate().get(i));
            }

            // At most three inline buttons, one per slot in buttons.
            int btnCount = operateBeans.size() >= 3 ? 3 : operateBeans.size();
            for (int i = 0; i < btnCount; i++) {
                OrderItemBean.OrderOperateBean bean = operateBeans.get(i);
                buttons[i].setVisibility(VISIBLE);
                buttons[i].setText(bean.getBtnTxt());
                buttons[i].setTag(bean.getBtn());
                // Re-enabling undoes the disabled state a sendRemind click leaves on a reused
                // button.
                buttons[i].setEnabled(true);
                buttons[i].setTag(R.id.order_operate_tag, bean);
                buttons[i].setTag(R.id.left_btn, bean.getJumpUrl());
                styleButton(buttons[i], bean.getBtn(), bean.getStyle_type());
            }


            // The more button appears only when something is left over for the menu.
            if (operateBeans.size() > 3) {
                moreBtn.setVisibility(VISIBLE);
            } else {
                moreBtn.setVisibility(View.GONE);
            }

        } else {
            setVisibility(View.GONE);
        }

    }

    /**
     * style_type 1, 2 and 3 choose specific background and text colour pairs, and any other value
     * falls back to the default. This also restores the text colour that sendRemind greys out.
     */
    private void styleButton(TextView btn, String type, int style_type) {
        switch (style_type) {
            case 1:
                btn.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                btn.setTextColor(getContext().getResources().getColor(R.color.common_app_text_style));
                break;
            case 2:
                btn.setBackgroundResource(R.drawable.common_99stroke_transbg_normal);
                btn.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
                break;
            case 3:
                btn.setBackgroundResource(R.drawable.common_app_2radius_btn);
                btn.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            default:
                btn.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                btn.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
                break;
        }
        btn.setCompoundDrawablePadding(DisplayUtils.dp2px(4));
        // Only the "suyuan" action gets a leading icon; every other action clears the drawables so
        // a reused button loses an icon set by an earlier bind.
        if (type.equals("suyuan")) {
            btn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.goods_quality_icon), null, null, null);
        } else
            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void onClick(View v) {
        TextView tv = (TextView) v;
        String tag = (String) v.getTag();
        // A null or empty tag returns before the popup is dismissed.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals("toPay")) {
            listener.openOrderDetail(item);
        } else if (tag.equals("showExpress")) {
            listener.openUrl((String) v.getTag(R.id.left_btn));
        } else if (tag.equals("confirmDelivery")) {
            listener.confirmReceipt(item);
        } else if (tag.equals("sendRemind")) {
            // The button is disabled and greyed before the reminder is sent, so it cannot be
            // tapped again until the next bind re-enables it.
            tv.setEnabled(false);
            tv.setTextColor(getContext().getResources().getColor(R.color.common_grey_db));
            listener.remindDelivery(item);
        } else if (tag.equals("reBuy")) {

        } else if (tag.equals("applySale")) {
            listener.openOrderInfo(item);
        } else if (tag.equals("orderComment")) {

        } else if (tag.equals("h5Jump")) {
            listener.openUrl((String) v.getTag(R.id.left_btn));
        } else if ("editAddress".equals(tag)) {
            // Address editing is keyed by the order number, not the whole order object.
            listener.openAddressSelect(item.getInfo().getOrder_no());
        } else if (tag.equals("viewComment")) {
            listener.openUri((String) v.getTag(R.id.left_btn));
        } else if (tag.equals("suyuan")) {
            listener.openUri((String) v.getTag(R.id.left_btn));
        } else if (tag.equals("addComment")) {
            listener.openUri((String) v.getTag(R.id.left_btn));
            // Besides opening the link, publishing a comment records an analytics event with a
            // fixed page description.
            ZhugeTracker.trackEventWithProps("我的点评", ZhugeTracker.pairsToJson(new String[]{"页面说明", "我的订单-待点评-发布点评"}));
        } else if (tag.equals("cancelOrder")) {
            listener.showCancelDialog(item);
        }
        // popupWindow stays null until the menu has been opened once; after any handled action, an
        // open menu is closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


}
