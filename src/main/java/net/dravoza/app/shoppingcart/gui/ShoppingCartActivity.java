/*
 * Hosts the shopping cart fragment declared in its layout and hides that fragment's status bar
 * view; hideStatusBar reads the fragment's views, so they must exist once setContentView returns.
 */
package net.dravoza.app.shoppingcart.gui;

import android.os.Bundle;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;

public class ShoppingCartActivity extends RxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcart_activity_layout);
        ((ShoppingCartFragment)getSupportFragmentManager().findFragmentById(R.id.shoppingcart_fragment)).hideStatusBar();
    }

}
