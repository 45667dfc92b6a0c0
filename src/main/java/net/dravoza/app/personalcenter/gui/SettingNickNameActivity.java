/*
 * Edits the user's nickname and an auto-sync switch. initView fills the field from UserPrefs and
 * wires the listeners, then a UserInfoEditPresenter is created with this activity as its
 * ToggleView and started. The submit button is enabled only when the text is non-empty and differs
 * from the name loaded at start. Submitting and switch clicks are passed to the presenter, which
 * reports back through setViewState and setEmptyVisible.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.SwitchButton;

import net.dravoza.app.R;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.personalcenter.contract.ToggleView;
import net.dravoza.app.personalcenter.presenter.UserInfoEditPresenter;

public class SettingNickNameActivity extends RxActivity implements ToggleView {
    private SwitchButton syncSwitch;
    private EditText nicknameEdit;
    private ImageView cleanButton;
    private TextView submitButton;
    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private UserInfoEditPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_modify_nickname);
        initView();
        // Created after initView, because the presenter is passed this activity as its view and
        // may reach the content layout and switch as soon as start() runs.
        presenter = new UserInfoEditPresenter(this,this);
        presenter.start();
    }

    private void initView(){
        contentLayout = findViewById(R.id.mContentLayout);
        submitButton = findViewById(R.id.modify_username_submit);
        titleBar = findViewById(R.id.mJPBaseTitle);
        nicknameEdit = findViewById(R.id.modify_username);
        cleanButton = findViewById(R.id.modify_username_clean);

        syncSwitch = findViewById(R.id.sync_nickname_auto);

        titleBar.setTitleText("修改昵称");
        final String userName = UserPrefs.getInstance(this).getUserName();
        nicknameEdit.setText(userName);
        // Places the cursor after the loaded name. For a name of 5 characters the selection is
        // index 5.
        nicknameEdit.setSelection(userName.length());
        // Starts disabled because the field holds the unchanged name. The text watcher re-enables
        // it only after an edit.
        submitButton.setEnabled(false);
        // A stored auto-update value of 1 shows the switch checked, as the switch saves it.
        syncSwitch.setChecked(UserPrefs.getInstance(this).getAutoUpdate() == 1);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = nicknameEdit.getText().toString();
                if(TextUtils.isEmpty(username)){
                    ToastUtil.showShortToast("请输入昵称");
                }else{
                    // Passes false as the second argument. Empty input never reaches the
                    // presenter.
                    presenter.updateUserInfo(username,false);
                }
            }
        });

        // Posted so the layer switch runs after the content layout has been attached and laid out.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(1);
            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicknameEdit.setText("");
            }
        });

        nicknameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if(nicknameEdit.getText().toString().equals("")){
                    cleanButton.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                }else{
                    cleanButton.setVisibility(View.VISIBLE);
                    // Compares with userName captured when the screen opened. Typing back exactly
                    // the original name disables submit again.
                    if(nicknameEdit.getText().toString().equals(userName)){
                        submitButton.setEnabled(false);
                    }else{
                        submitButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        //设置光标的状态改变方法
        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only when the field has focus and is non-empty. Losing
                // focus hides it whatever the text.
                if(hasFocus && !nicknameEdit.getText().toString().equals("")){
                    cleanButton.setVisibility(View.VISIBLE);
                }else{
                    cleanButton.setVisibility(View.GONE);
                }
            }
        });

        syncSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves 1 or 0 from the switch's checked state as read at click time, matching the
                // value read back in initView.
                presenter.saveSetting(syncSwitch.isChecked() ? 1 : 0);
                ZhugeTracker.trackEvent("修改昵称页面-开关状态");
            }
        });
    }

    @Override
    public void setViewState(int viewStatus) {
        // A status of 0 shows the loading layer. Every other value goes straight to setViewLayer.
        if(viewStatus == 0){
            contentLayout.showLoadingLayer(viewStatus);
        }else{
            contentLayout.setViewLayer(viewStatus);
        }
    }

    @Override
    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setEmptyVisible(boolean b) {
        // A false argument flips the switch to the opposite of its current state, reversing the
        // state the click produced. True leaves it unchanged.
        if(!b){
            syncSwitch.setChecked(!syncSwitch.isChecked());
        }
    }
}
