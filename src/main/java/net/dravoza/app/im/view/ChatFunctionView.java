/*
 * Shows a grid of five extra chat actions and runs the one tapped: picking photos, taking a photo,
 * opening the order list, showing the satisfaction popup or requesting a human agent through
 * SocketManager. The grid items come from buildMoreItems and the click handler switches on the
 * same positions, so both must keep the same order. setViewContainer must be called before any
 * popup is shown, and the view hides itself after every tap.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.base.ib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.gui.IMOrderListActivity;
import net.dravoza.app.im.gui.adapter.AddMoreAdapter;
import net.dravoza.app.im.model.bean.AddMoreBean;
import net.dravoza.app.login.account.UserPrefs;

public class ChatFunctionView extends RelativeLayout {
    private AddMoreAdapter adapter;

    public ChatFunctionView(Context context) {
        super(context);
        init();
    }

    public ChatFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * init runs from the constructors after field initializers, so itemClickListener is already
     * assigned when it is attached here.
     */
    public void init() {
        addView(View.inflate(getContext(), R.layout.chat_function_view, null));
        GridView addMoreContainer = (GridView) findViewById(R.id.add_more_container);
        adapter = new AddMoreAdapter(buildMoreItems(), getContext());
        addMoreContainer.setAdapter(adapter);
        addMoreContainer.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    // 相册
                    if (checkItemEnabled(position)) {
                        // Launches the picker by class name with key/value extras; the gallery
                        // call also sets a selection count of 3, while the camera call below sets
                        // only the selection type.
                        DravozaController.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity", "img_upload_url", "https://api.mall.example/goodscomment/upload_img", "selectCount", "3", "img_select_type", "2");
                    }
                    break;
                case 1:
                    // 拍照
                    if (checkItemEnabled(position)) {
                        DravozaController.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity", "img_upload_url", "https://api.mall.example/goodscomment/upload_img", "img_select_type", "1");
                    }
                    break;
                case 2:
                    // 订单
                    if (checkItemEnabled(position)) {
                        // The order list needs a logged-in user; otherwise only a login prompt
                        // toast is shown.
                        if (UserPrefs.getInstance(getContext()).isLogin()) {
                            DravozaController.startActivity(IMOrderListActivity.class.getName());
                        } else {
                            ToastUtil.show("请先登录");
                        }
                    }
                    break;
                case 3:
                    // 满意度
                    if (checkItemEnabled(position)) {
                        MoreMenuPopup moreMenuPopup = new MoreMenuPopup(getContext());
                        moreMenuPopup.prepare();
                        // container is null until setViewContainer is called, so the popup needs
                        // that call first; showMenu has the same requirement.
                        moreMenuPopup.showAt(container);
                    }
                    break;
                case 4:
                    // 人工客服
                    SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("requestCSA").buildMessage(""));
                    break;
            }
            // Runs for every position, including any the switch does not handle, so the panel
            // closes after any tap.
            setVisibility(GONE);
        }
    };

    private boolean checkItemEnabled(int position) {
        return true;
    }

    public void showMenu(boolean robot) {
        MoreMenuPopup moreMenuPopup = new MoreMenuPopup(getContext());
        moreMenuPopup.prepare();
        // Unlike the satisfaction item in the grid, this passes the robot flag to setMenuVisible
        // before showing the popup.
        moreMenuPopup.setMenuVisible(robot);
        moreMenuPopup.showAt(container);
    }


    private List<AddMoreBean> buildMoreItems() {
        List<AddMoreBean> resourceIds = new ArrayList<>();

        // The index order here is the position order used by itemClickListener: 0 gallery, 1
        // camera, 2 send order, 3 satisfaction, 4 human agent.
        resourceIds.add(new AddMoreBean(R.mipmap.icon_im_gallery, "相册"));
        resourceIds.add(new AddMoreBean(R.mipmap.icon_im_photo, "拍照"));
        resourceIds.add(new AddMoreBean(R.mipmap.icon_im_send_order, "发送订单"));
        resourceIds.add(new AddMoreBean(R.mipmap.icon_im_degree, "满意度"));
        resourceIds.add(new AddMoreBean(R.mipmap.icon_im_service, "人工客服"));

        return resourceIds;
    }

    private View container;

    public void setViewContainer(View view) {
        container = view;
    }
}
