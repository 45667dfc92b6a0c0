/*
 * Wraps one chat message's content view in a bubble chosen by sender. System messages show the
 * bare content, the user's own messages use a user layout with send-status icons and the user's
 * avatar, and agent or robot messages use a shared layout with the other party's avatar.
 * setContent must run before bindMessage, which picks the branch from the payload command and uid.
 * The inflated wrapper is reused while viewType stays the same, so a recycled item only
 * re-inflates when the sender kind changes. setBubblePadding and the long-click copy path act on
 * the layout and tag that bindMessage leaves behind.
 */
package net.dravoza.app.im.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.chat.command.CardCommand;
import net.dravoza.app.im.gui.IMChatAdapter;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.login.account.UserPrefs;

public class BaseIMItemView extends FrameLayout implements View.OnLongClickListener {
    private ImageView sendingImage, sendErrorImage;
    /**
     * Remembers which wrapper is attached; -1 matches no type, so the first user, agent or robot
     * bind always inflates.
     */
    private int viewType = -1;
    private final int TYPE_ROBOT = 0;
    private final int TYPE_USER = 1;
    private final int TYPE_SERVICE = 2;
    private final int TYPE_SYSTEM = 3;

    /**
     * contentView is the single message body that is moved between wrappers; userItemView and
     * otherItemView are the inflated wrappers for the user and for agent or robot messages.
     */
    private View contentView, userItemView, otherItemView;

    /**
     * Points at the bubble container of whichever wrapper was inflated last; it stays null until a
     * user, agent or robot message is bound, and setBubblePadding needs it.
     */
    private FrameLayout mainLayout;

    public BaseIMItemView(@NonNull Context context) {
        super(context);
    }

    public BaseIMItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIMItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(View view) {
        contentView = view;
        addView(contentView);
    }

    /**
     * 设置消息数据
     */
    public void bindMessage(BaseMessageBean bean, CardCommand cmd) {
        // Only CopyableView commands get a long-click handler, and the command is stored as this
        // view's tag so onLongClick can cast it. Other commands clear both, so a recycled view
        // does not keep a stale handler.
        if (cmd instanceof CopyableView) {
            setTag(cmd);
            contentView.setOnLongClickListener(this);
            setOnLongClickListener(this);
        } else {
            setTag(null);
            contentView.setOnLongClickListener(null);
            setOnLongClickListener(null);
        }
        // fastjson returns null for a missing uid key, and TextUtils.isEmpty below treats that
        // like an empty uid.
        String kuid = bean.getPayload().getData().getString("uid");
        contentView.setTag(this);
        // Commands listed by IMChatAdapter.getItemTypes are drawn without a bubble; the content is
        // detached from any earlier wrapper before being added directly, since a view can have
        // only one parent.
        if (IMChatAdapter.getItemTypes().contains(bean.getPayload().getCmd())) {  //系统消息
            viewType = TYPE_SYSTEM;
            detachContent();
            addView(contentView);
        } else {
            // An empty uid goes to the agent branch when the bean is not marked user-sent, and to
            // the user branch otherwise.
            if (TextUtils.isEmpty(kuid)) {
                if (!bean.isUserSent()) {
                    kuid = "";
                    bindServiceMessage(bean, kuid);
                    return;
                } else {
                    kuid = "";
                }
            }
            // For example, uid "kf01" or "robot" on a bean not marked user-sent goes to
            // bindServiceMessage. Uid "u88" falls to the else branch, and the bean is then marked
            // user-sent, so a later bind of the same bean takes the user branch directly.
            if (!bean.isUserSent() && (kuid.startsWith("kf") || kuid.startsWith("robot"))) { // 客服消息
                bindServiceMessage(bean, kuid);
            } else { // 用户自己的消息
                bean.setUserSent(true);
                if (viewType != TYPE_USER) {
                    removeAllViews();
                    createUserLayout();
                    addView(userItemView);
                    viewType = TYPE_USER;
                }
                // History messages never show a status icon. Otherwise state 1 hides both icons, 0
                // shows the error icon, and any other value, including the default -1, shows the
                // sending icon.
                if (bean.isHistoryMessage()) {
                    sendingImage.setVisibility(GONE);
                    sendErrorImage.setVisibility(GONE);
                } else if (bean.getMessageSendState() == 1) {
                    sendingImage.setVisibility(GONE);
                    sendErrorImage.setVisibility(GONE);
                } else if (bean.getMessageSendState() == 0) {
                    sendingImage.setVisibility(GONE);
                    sendErrorImage.setVisibility(VISIBLE);
                } else {
                    sendingImage.setVisibility(VISIBLE);
                    sendErrorImage.setVisibility(GONE);
                }
                // browse messages use a different bubble background from the user's other
                // messages.
                if ("browse".equals(bean.getPayload().getCmd())) {
                    mainLayout.setBackgroundResource(R.mipmap.user_write_pao_bg);
                } else {
                    mainLayout.setBackgroundResource(R.mipmap.user_pao_bg);
                }
                ImageView img = (ImageView) findViewById(R.id.image);
                // getContext must be an Activity or this cast throws; the avatar comes from the
                // logged-in user's preferences, not from the message.
                ImageLoader.getInstance().display((Activity) getContext(), UserPrefs.getInstance(getContext()).getAvatar(), 0, img);
            }
        }
    }

    private void bindServiceMessage(BaseMessageBean bean, String kuid) {
        bean.setUserSent(false);
        // Only the exact uid "robot" uses the robot conversation; other uids, such as "robot2" or
        // an empty one, are drawn as agent messages. History messages take the avatar from the
        // payload's avatar field, live ones from the matching conversation in SocketManager.
        if (kuid.equals("robot")) {
            showLayout(TYPE_ROBOT, R.layout.im_item_base_no_user);
            ImageView img = (ImageView) findViewById(R.id.image);
            ImageLoader.getInstance().display((Activity) getContext(), bean.isHistoryMessage() ? bean.getPayload().getData().getString("avatar") : SocketManager.getInstance().getRobotConversation().getUserData().getAvatar(), 0, img);
        } else {
            showLayout(TYPE_SERVICE, R.layout.im_item_base_no_user);
            ImageView img = (ImageView) findViewById(R.id.image);
            ImageLoader.getInstance().display((Activity) getContext(), bean.isHistoryMessage() ? bean.getPayload().getData().getString("avatar") : SocketManager.getInstance().getAgentConversation().getUserData().getAvatar(), 0, img);
        }
    }

    private void showLayout(int viewType, int layoutId) {
        // Skips inflation when the same wrapper is already attached. TYPE_ROBOT and TYPE_SERVICE
        // inflate the same layout but count as different types, so switching between them
        // re-inflates.
        if (this.viewType != viewType) {
            removeAllViews();
            otherItemView = View.inflate(getContext(), layoutId, null);
            mainLayout = (FrameLayout) otherItemView.findViewById(R.id.mainLayout);
            FrameLayout mRelativeLayout = (FrameLayout) otherItemView.findViewById(R.id.mFrameLayout);
            ViewGroup.LayoutParams layoutParams = mRelativeLayout.getLayoutParams();
            // Dividing before multiplying truncates: a 1085-pixel width gives 1085 / 10 = 108,
            // then 108 * 7 = 756 pixels.
            layoutParams.width = DisplayUtils.getWidth() / 10 * 7;
            mRelativeLayout.setLayoutParams(layoutParams);
            detachContent();
            mainLayout.addView(contentView);
            addView(otherItemView);
            this.viewType = viewType;
        }
    }

    private void detachContent() {
        // Removes the content from its current parent, because ViewGroup.addView throws
        // IllegalStateException for a child that already has one.
        View parenetView = (View) contentView.getParent();
        if (parenetView != null) {
            ((ViewGroup) parenetView).removeView(contentView);
        }
    }


    private void createUserLayout() {
        userItemView = View.inflate(getContext(), R.layout.im_item_base_user, null);
        mainLayout = (FrameLayout) userItemView.findViewById(R.id.mainLayout);
        RelativeLayout mRelativeLayout = (RelativeLayout) userItemView.findViewById(R.id.mRelativeLayout);
        ViewGroup.LayoutParams layoutParams = mRelativeLayout.getLayoutParams();
        layoutParams.width = DisplayUtils.getWidth() / 10 * 7;
        mRelativeLayout.setLayoutParams(layoutParams);
        detachContent();
        mainLayout.addView(contentView);
        sendingImage = (ImageView) userItemView.findViewById(R.id.sendingImageView);
        sendErrorImage = (ImageView) userItemView.findViewById(R.id.sendErrorImageView);
        sendErrorImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setBubblePadding(boolean show, boolean hasBorder) {
        // With show set, no border puts the extra 15dp on the left and a border puts it on the
        // right, with 10dp on the other sides; without show the bubble gets no padding.
        if (show) {
            if (!hasBorder) {
                mainLayout.setPadding(DisplayUtils.dp2px(15), DisplayUtils.dp2px(10), DisplayUtils.dp2px(10), DisplayUtils.dp2px(10));
            } else {
                mainLayout.setPadding(DisplayUtils.dp2px(10), DisplayUtils.dp2px(10), DisplayUtils.dp2px(15), DisplayUtils.dp2px(10));
            }
        } else {
            mainLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The cast holds because this listener is only installed when the tag was set to a
        // CopyableView command; copyText's result tells Android whether the long click was
        // consumed.
        return ((CopyableView) getTag()).copyText();
    }
}
