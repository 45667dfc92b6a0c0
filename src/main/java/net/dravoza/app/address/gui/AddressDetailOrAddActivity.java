/*
 * Shows one form for adding or editing an address. onCreate fills the fields from the "info" extra
 * only in edit mode. onClick routes the default switch, save and delete buttons, and save and
 * delete both pass their parameters to request. request posts on an io thread and handles the
 * reply on the main thread. The busy flag is shared by all of them: request sets it, the reply or
 * error clears it, and onClick ignores taps in between.
 */
package net.dravoza.app.address.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Adds a receiving address or edits / deletes one (address/create, address/update,
 * address/delete). A saved address goes back as the "AddressInfo" extra (result code 9) and is
 * announced on the EventBus under "JPDeliverInfo" (its id); a deleted one under "JPDelDeliverInfo".
 */
public class AddressDetailOrAddActivity extends SwipeBackActivity {
    /**
     * Result code sent with the saved address. AddressSelectActivity reuses it when it answers
     * without an order number.
     */
    public static final int RESULT_SAVED = 9;

    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText provinceEdit;
    private EditText cityEdit;
    private EditText townEdit;
    private EditText addrEdit;
    private ImageView defaultSwitch;
    private AddressInfo address;
    private boolean edit;
    /**
     * True while a request is in flight, which blocks double saves and deletes.
     */
    private boolean busy;

    /**
     * @param firstAddress 1 when the user has no address yet (the new one becomes the default)
     * @param edit         true to edit (or delete) the given address, false to add one
     */
    public static void launch(Activity activity, int firstAddress, boolean edit, AddressInfo info, int requestCode, int drawMode) {
        // A negative requestCode starts the screen without expecting a result. drawMode travels as
        // the "flag" extra.
        Intent intent = new Intent(activity, AddressDetailOrAddActivity.class);
        intent.putExtra("first", firstAddress);
        intent.putExtra("edit", edit);
        intent.putExtra("info", info);
        intent.putExtra("flag", drawMode);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void start(Activity activity, int firstAddress, boolean edit, AddressInfo info, int requestCode) {
        // Both shortcuts pass -1 as drawMode and forward requestCode unchanged. As a result,
        // startForResult also starts without a result when requestCode is negative.
        launch(activity, firstAddress, edit, info, requestCode, -1);
    }

    public static void startForResult(Activity activity, int firstAddress, boolean edit, AddressInfo info, int requestCode) {
        launch(activity, firstAddress, edit, info, requestCode, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_detail_or_add_activity);
        edit = getIntent().getBooleanExtra("edit", false);
        // The extra is read only in edit mode. In add mode address stays null, which makes save
        // create rather than update and keeps delete hidden.
        address = edit ? (AddressInfo) getIntent().getSerializableExtra("info") : null;
        getTitleBar().setTitleText(edit ? "编辑收货地址" : "新增收货地址");
        nameEdit = (EditText) findViewById(R.id.address_edit_name);
        mobileEdit = (EditText) findViewById(R.id.address_edit_mobile);
        provinceEdit = (EditText) findViewById(R.id.address_edit_province);
        cityEdit = (EditText) findViewById(R.id.address_edit_city);
        townEdit = (EditText) findViewById(R.id.address_edit_town);
        addrEdit = (EditText) findViewById(R.id.address_edit_addr);
        defaultSwitch = (ImageView) findViewById(R.id.address_edit_default);
        TextView deleteView = (TextView) findViewById(R.id.address_edit_delete);
        findViewById(R.id.address_edit_save).setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // Delete shows only when an existing address is being edited, so delete() always finds
        // address set.
        deleteView.setVisibility(edit && address != null ? View.VISIBLE : View.GONE);
        // Starts on when the caller marks this as the user's first address. An edited address then
        // overrides it with its own is_default.
        defaultSwitch.setSelected(getIntent().getIntExtra("first", 0) == 1);
        if (address != null) {
            nameEdit.setText(address.getUsername());
            mobileEdit.setText(address.getMobile());
            provinceEdit.setText(address.getProvince());
            cityEdit.setText(address.getCity());
            townEdit.setText(address.getTown());
            addrEdit.setText(address.getAddr());
            defaultSwitch.setSelected(address.getIs_default() == 1);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. While busy, every tap here is dropped, including
        // the default switch.
        super.onClick(v);
        if (busy) return;
        if (v.getId() == R.id.address_edit_default) {
            v.setSelected(!v.isSelected());
        } else if (v.getId() == R.id.address_edit_save) {
            save();
        } else if (v.getId() == R.id.address_edit_delete) {
            delete();
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String province = provinceEdit.getText().toString().trim();
        String city = cityEdit.getText().toString().trim();
        String addr = addrEdit.getText().toString().trim();
        // Checks run in form order and stop at the first failure with a toast. Town is never
        // checked, so it may be empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请填写收货人姓名");
            return;
        }
        // Needs exactly 11 digits starting with 1 after trimming. Ten digits, or any space or dash
        // inside, fails.
        if (!mobile.matches("^1\\d{10}$")) {
            ToastUtil.showToast("请填写正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            ToastUtil.showToast("请填写所在地区");
            return;
        }
        if (TextUtils.isEmpty(addr)) {
            ToastUtil.showToast("请填写详细地址");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // An id is sent only for an existing address, matching the choice of update over create
        // below.
        if (address != null) params.put("id", address.getId());
        params.put("username", name);
        params.put("mobile", mobile);
        params.put("province", province);
        params.put("city", city);
        params.put("town", townEdit.getText().toString().trim());
        params.put("addr", addr);
        params.put("is_default", defaultSwitch.isSelected() ? "1" : "0");
        request(address != null ? HGUrl.Address_Update : HGUrl.Address_Create, params, false);
    }

    private void delete() {
        Map<String, String> params = new HashMap<>();
        params.put("id", address.getId());
        request(HGUrl.Address_Delete, params, true);
    }

    private void request(final String path, final Map<String, String> params, final boolean deleting) {
        busy = true;
        // subscribeOn moves the blocking request off the main thread, and observeOn brings the
        // reply back to it for toasts and finishing. bindUntilEvent drops the reply once the
        // activity is destroyed.
        Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Emits the single reply bean and completes, so the success action runs once.
                subscriber.onNext(DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL(path), params));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<MapBean>bindUntilEvent(com.base.ib.rxLifecycleHelper.ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        busy = false;
                        // Checks run in this order. A non-200 HTTP status shows a network message;
                        // otherwise any business code but "1000" shows the server's msg. The
                        // screen stays open on either failure so the user can retry.
                        if (bean.getHttpCode() != 200) {
                            ToastUtil.showToast("你的网络好像不太给力\n请稍后再试");
                        } else if (!"1000".equals(bean.getCode())) {
                            ToastUtil.showToast(bean.getMsg());
                        } else if (deleting) {
                            // Posts the deleted id and finishes without setResult, so a caller
                            // waiting for a result gets RESULT_CANCELED.
                            EventBus.getDefault().post(address.getId(), "JPDelDeliverInfo");
                            finish();
                        } else {
                            JSONObject json = bean.popJson();
                            JSONObject data = json == null ? null : json.optJSONObject("data");
                            // The saved address is rebuilt from the reply's data object. If data
                            // is missing, the screen still finishes, but sends no result and no
                            // event.
                            AddressInfo saved = data == null ? null
                                    : com.alibaba.fastjson.JSON.parseObject(data.toString(), AddressInfo.class);
                            if (saved != null) {
                                Intent result = new Intent();
                                result.putExtra("AddressInfo", saved);
                                // setResult comes before finish so the caller receives it.
                                setResult(RESULT_SAVED, result);
                                EventBus.getDefault().post(saved.getId(), "JPDeliverInfo");
                            }
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request only clears busy and prints the trace. No toast is
                        // shown and the form stays open.
                        busy = false;
                        throwable.printStackTrace();
                    }
                });
    }
}
