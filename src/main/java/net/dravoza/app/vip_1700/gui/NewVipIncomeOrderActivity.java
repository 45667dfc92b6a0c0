/*
 * Hosts one VipIncomeOrderFragment of type 2 under a title taken from the "title" extra, falling
 * back to fixed text when the extra is missing or empty. The fragment is looked up by the tag "2"
 * first, so an instance the fragment manager restored after recreation is reused instead of being
 * added a second time.
 */
package net.dravoza.app.vip_1700.gui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;

public class NewVipIncomeOrderActivity extends RxActivity {

    private JPBaseTitle titleBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_income_order_170);
        ZhugeTracker.trackEvent("进入自购返现页");
        initView();
    }

    private void initView() {

        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle) ;
        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            titleBar.setTitle(title);
        }else{
            titleBar.setTitle("自购返现");
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        VipIncomeOrderFragment fragment;

        // The tag is the type number as a string, and the lookup here and the add below must use
        // the same value.
        fragment = (VipIncomeOrderFragment) manager.findFragmentByTag(2+"");
        if(fragment == null){
            fragment = VipIncomeOrderFragment.newInstance(2);
        }
        // A fragment restored by the manager is already added, so this branch runs only for a new one.
        if(!fragment.isAdded()){
            ft.add(R.id.main_fragment_container,fragment,2+"");
            // This commit does not throw if the activity state has already been saved, but the
            // transaction may then be lost.
            ft.commitAllowingStateLoss();
        }

    }
}
