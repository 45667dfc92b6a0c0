/*
 * Shows one tutor's profile card: avatar, name, tag chips, an optional account row with a copy
 * button, a QR code that opens a dialog, an explanation line and an optional ad banner. All three
 * constructors lead to init, which inflates the layout once and caches the child views. bind then
 * fills those views from a TutorDetailBean and can run again on the same instance for a new bean.
 * Each click handler captures the bean and source from the latest bind and logs a tracking event
 * tagged with the role name from TutorAdapter.getRoleName.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.bean.Tag;
import net.dravoza.app.vipTap.gui.TutorQrCodeDialogActivity;
import net.dravoza.app.vipTap.gui.adapter.TutorAdapter;
import net.dravoza.app.vipTap.model.bean.TutorDetailBean;

public class TutorDetailView extends FrameLayout {
    private ImageView avatarImage;
    private TextView usernameText;
    private FlexboxLayout flagsLayout;
    private TextView copyWxNoText;
    private ImageView wxQrCodeImage;
    private TextView wxAccountText;
    private View wxNoLayout;
    private TextView explainText;
    private ImageView adImage;

    public TutorDetailView(@NonNull Context context) {
        this(context, null);
    }

    public TutorDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated layout to this view, so v is this view
        // itself and the lookups below search its new children.
        View v = View.inflate(context, R.layout.tutor_detail_layout, this);
        avatarImage = (ImageView) v.findViewById(R.id.avatar);
        usernameText = (TextView) v.findViewById(R.id.username);
        flagsLayout = (FlexboxLayout) v.findViewById(R.id.flags);
        wxQrCodeImage = (ImageView) v.findViewById(R.id.wxQrCode);
        wxNoLayout = v.findViewById(R.id.wxNoLayout);
        wxAccountText = (TextView) v.findViewById(R.id.wxAccount);
        copyWxNoText = (TextView) v.findViewById(R.id.copyWxNo);
        explainText = (TextView) v.findViewById(R.id.explain);
        adImage = (ImageView) v.findViewById(R.id.adIv);
    }

    public void bind(final TutorDetailBean bean, final String source) {
        ImageLoader.getInstance().load(getContext(), bean.avatar, 0, avatarImage);
        usernameText.setText("微信名：" + bean.username);
        // A new listener replaces the one from any earlier bind, so the dialog always opens for
        // the current bean, and source is passed on to TutorQrCodeDialogActivity.start unchanged.
        wxQrCodeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeTracker.trackEventWithProps("二维码点击", ZhugeTracker.pairsToJson(new String[]{"导师类型", TutorAdapter.getRoleName(bean.type)}));
                TutorQrCodeDialogActivity.start(bean, source);
            }
        });
        // An empty or null account number hides the whole row, so the copy button cannot be
        // reached in that case.
        if (TextUtils.isEmpty(bean.wechat_number)) {
            wxNoLayout.setVisibility(GONE);
        } else {
            wxNoLayout.setVisibility(VISIBLE);
            wxAccountText.setText("微信号：" + bean.wechat_number);
            copyWxNoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the raw number without the label prefix shown in wxAccountText, then
                    // shows a toast and logs the copy.
                    ClipboardManager cbm = (ClipboardManager) getContext().getSystemService(Context
                            .CLIPBOARD_SERVICE);
                    cbm.setText(bean.wechat_number);
                    ToastUtil.showToast("微信号已复制");

                    ZhugeTracker.trackEventWithProps("微信号复制", ZhugeTracker.pairsToJson(new String[]{"导师类型", TutorAdapter.getRoleName(bean.type)}));
                }
            });
        }
        List<Tag> operate = bean.operate;
        if (!DisplayUtils.isEmpty(operate)) {
            flagsLayout.setVisibility(VISIBLE);
            // Clearing first stops chips from piling up when bind runs again on a reused view;
            // when operate is empty the layout is only hidden, so the old chips stay inside it
            // until the next non-empty list.
            flagsLayout.removeAllViews();
            int padding = DisplayUtils.dp(7.0F);
            for (int i = 0; i < operate.size(); i++) {
                Tag tag = operate.get(i);
                // Tags with empty text are skipped, so a list of only blank tags leaves the layout
                // visible but empty.
                if (!TextUtils.isEmpty(tag.getText())) {
                    TextView tagTv = new TextView(getContext());
                    tagTv.setText(tag.getText());
                    tagTv.setTextSize(10);
                    tagTv.setMinHeight(DisplayUtils.dp(15.0F));
                    tagTv.setGravity(Gravity.CENTER);
                    tagTv.setPadding(padding, 0, padding, 0);
                    tagTv.setTextColor(Color.parseColor("#D64040"));
                    tagTv.setBackground(getContext().getResources().getDrawable(R.drawable.fans_flag_icon));
                    flagsLayout.addView(tagTv);
                }
            }
        } else {
            flagsLayout.setVisibility(GONE);
        }

        explainText.setText(bean.explain);
        // The banner is hidden only when ad_list itself is null; any non-null ad_list is shown,
        // and its images value goes to the loader as it is.
        if(bean.ad_list == null) {
            adImage.setVisibility(GONE);
        } else {
            adImage.setVisibility(VISIBLE);
            ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
            // The height is 18% of DisplayUtils.getWidth(), truncated by the int cast: a width of
            // 1080 gives 1080 * 0.18 = 194.4, so 194 px.
            layoutParams.height = (int) ((DisplayUtils.getWidth()) * 0.18);
            adImage.setLayoutParams(layoutParams);
            ImageLoader.getInstance().load(getContext(), bean.ad_list.images, 1, adImage);
        }
    }
}
