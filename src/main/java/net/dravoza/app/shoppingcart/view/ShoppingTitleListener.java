/*
 * Receives the title bar's three tap events: back, right text and secondary right text.
 */
package net.dravoza.app.shoppingcart.view;

public interface ShoppingTitleListener {

    void onBackClick();
    void onRightTextClick();
    void onSubRightTextClick();
}
