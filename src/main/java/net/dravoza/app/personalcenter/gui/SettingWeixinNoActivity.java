/*
 * Lets the user edit their WeChat ID in a single text field and hands a non-empty value to
 * WechatNamePresenter to save. The field is pre-filled from UserPrefs and gets focus and the
 * keyboard as soon as the view is built. A clear button follows the field's text and focus through
 * a TextWatcher and a focus listener. Through the ContentView methods at the bottom, the presenter
 * drives the ContentLayout's loading layers and gets this activity as its context.
 */
package net.dravoza.app.personalcenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.personalcenter.contract.ContentView;
import net.dravoza.app.personalcenter.presenter.WechatNamePresenter;

public class SettingWeixinNoActivity extends RxActivity implements ContentView {
    private JPBaseTitle titleBar;
    private EditText weixinNoInput;
    private ImageView clearButton;
    private WechatNamePresenter presenter;
    private ContentLayout contentLayout;

    @Override
    public Object getContextObject() {
        return getActivity();
    }

    /**
     * Opens the screen with an explicit intent from the caller. No extras are passed, because the
     * current value is read from UserPrefs.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingWeixinNoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_modify_weixin_no);
        // Views are bound before the presenter is built and started, so that setViewState and
        // getContentLayout find contentLayout set if the presenter reaches them right away.
        initView();
        presenter = new WechatNamePresenter(this, this);
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout)findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        weixinNoInput = (EditText) findViewById(R.id.modify_username);
        clearButton = (ImageView) findViewById(R.id.modify_username_clean);
        titleBar.setTitle("我的微信号");
        titleBar.setRightButton("保存", 16, getResources().getColor(R.color.common_grey_33), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, without trimming. For example, " " is not empty, so
                // it reaches saveWechatName, while "" only shows the error toast.
                String wechatName = weixinNoInput.getText().toString();
                if (TextUtils.isEmpty(wechatName)) {
                    ToastUtil.showError("请输入微信号");
                } else {
                    presenter.saveWechatName(wechatName);
                }
            }
        });

        String weixinNo = UserPrefs.getInstance(this).getWeixinNo();
        if (!TextUtils.isEmpty(weixinNo)) {
            weixinNoInput.setText(weixinNo);
            // Moves the caret to the end of the pre-filled text. For a stored "abc" the selection
            // goes to index 3, so typing appends.
            weixinNoInput.setSelection(weixinNo.length());
        }
        // Focus is requested before the keyboard is shown, so the keyboard opens for this field.
        weixinNoInput.requestFocus();
        DisplayUtils.showKeyboard(weixinNoInput);

        // Posted, so that setViewLayer(1) runs after the work already queued on the UI thread
        // rather than during onCreate.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(1);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged below, and that hides the clear button
                // again.
                weixinNoInput.setText("");
            }
        });

        weixinNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field itself rather than the charSequence argument. Any text makes the
                // clear button visible, and an empty field hides it.
                if (weixinNoInput.getText().toString().equals("")) {
                    // 隐藏叉
                    clearButton.setVisibility(View.GONE);
                } else {
                    // 显示叉
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        weixinNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The clear button shows only while the field is focused and holds text. Losing
                // focus always hides it.
                if (b && !weixinNoInput.getText().toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard that was opened in initView when the screen closes.
        DisplayUtils.hideKeyboard(weixinNoInput);//关闭键盘
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setViewState(int statue) {
        // State 0 goes through showLayer. Every other state value is passed to setViewLayer
        // unchanged.
        if (statue == 0) {
            contentLayout.showLayer(statue);
        } else {
            contentLayout.setViewLayer(statue);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }
}
