/*
 * Adds no behaviour of its own: the constructor hands all six arguments, in the same order,
 * straight to RoundedTagSpan, so it draws exactly as that span does.
 */
package net.dravoza.app.goodlist.view;

/**
 * The outlined tag span under the name the cart's flag text uses: RoundedTagSpan with the border
 * colour, text colour, text size, corner radius, spacing and index.
 */
public class BorderSpan extends RoundedTagSpan {
    public BorderSpan(int borderColor, int textColor, int textSize, int cornerRadius, int horizontalPadding, int index) {
        super(borderColor, textColor, textSize, cornerRadius, horizontalPadding, index);
    }
}
