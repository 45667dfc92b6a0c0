/*
 * Shows the category screen by inflating a container layout and, on first creation, adding a
 * CategoryFragment that displays its back button.
 */
package net.dravoza.app.category.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;

/**
 * 类目一级页面
 */
public class CategoryActivity extends RxActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity);

        // On recreation the fragment manager restores the fragment it saved, so adding one again
        // here would put a second copy in the container.
        if (savedInstanceState == null) {
            initView();
        }
    }

    private void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = CategoryFragment.newInstance(true);
        if (!fragment.isAdded()) {
            transaction.add(R.id.main_fragment_container, fragment, "");
            transaction.commitAllowingStateLoss();
        }
    }
}
