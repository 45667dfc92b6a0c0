/*
 * The private constructor prevents instances. getInstance forwards to CartManager.getInstance, so
 * both calls give the same object.
 */
package net.dravoza.app.shoppingcart.manager;

import net.dravoza.app.shoppingcart.presenter.CartManager;

/**
 * Another name for the process-wide cart state: hands out the one CartManager.
 */
public final class ShoppingCartManager {

    private ShoppingCartManager() {
    }

    public static CartManager getInstance() {
        return CartManager.getInstance();
    }
}
