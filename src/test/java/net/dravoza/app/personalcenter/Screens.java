/*
 * Static helpers that search a view tree depth-first for shown text, by exact text or by a part of
 * it, and tap what the user would tap.
 */
package net.dravoza.app.personalcenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;

/** Finding and tapping what the user sees by its text. */
final class Screens {
    private Screens() {
    }

    /** The view showing {@code text} under {@code root}, or null. */
    static View withText(View root, String text) {
        // The first match in pre-order wins, and because isShown is false under a hidden ancestor
        // too, hidden subtrees never match.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the first TextView under {@code root} that contains {@code part}, or null. */
    static String textContaining(View root, String part) {
        // Unlike withText, a part of the text is enough here, and the whole text is returned.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part)) {
            return ((TextView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String found = textContaining(((ViewGroup) root).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing {@code text} (or its nearest tappable parent). */
    static void tapText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen");
        while (!v.hasOnClickListeners() && !v.isClickable()) v = (View) v.getParent();
        // A plain label passes the tap up to its first ancestor that has a click listener or is
        // marked clickable.
        v.performClick();
        // The short settle lets the click's effects run before the caller looks at the screen.
        AppDriver.settle(200);
    }
}
