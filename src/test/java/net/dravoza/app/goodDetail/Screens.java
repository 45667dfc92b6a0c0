/*
 * Static helpers that search view trees the way a user reads the screen. They cover recursive
 * searches for visible text or for a shown view of a class, taps that climb to a clickable
 * ancestor, a RecyclerView scan that scrolls half a screen at a time, and lookup of a dialog
 * fragment by tag. Every tap is followed by AppDriver.settle, so posted work and network replies
 * run before the next check. The opening helpers chain these steps: tap, take the next started
 * Intent from AppDriver, start that activity and settle.
 */
package net.dravoza.app.goodDetail;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

/** What a user of the goods detail area does on screen: find text, tap it, open the detail from the home tab. */
final class Screens {
    private Screens() {
    }

    /** The first visible text view under {@code v} whose text contains {@code text}, or null. */
    static TextView findText(View v, String text) {
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, prunes its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        // isShown also requires every ancestor to be visible and the view to be attached.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView f = findText(g.getChildAt(i), text);
                // Depth-first in child order, so the first match in that order is returned.
                if (f != null) return f;
            }
        }
        return null;
    }

    static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    /** Whether the list under {@code root} shows the text in one of its items, scrolled through as a user would. */
    static boolean listShows(View root, String text) {
        // If no shown RecyclerView is under root, list is null and the next line throws
        // NullPointerException.
        android.support.v7.widget.RecyclerView list = find(root, android.support.v7.widget.RecyclerView.class);
        // Starts from the top so that items above an earlier scroll position are not missed.
        list.scrollToPosition(0);
        AppDriver.settle(100);
        // At most 30 steps; the loop returns false early once the list cannot scroll further down.
        for (int i = 0; i < 30; i++) {
            if (shows(list, text)) return true;
            if (!list.canScrollVertically(1)) return false;
            // Steps of half the visible height, so each new view overlaps the one before it.
            list.scrollBy(0, list.getHeight() / 2);
            AppDriver.settle(100);
        }
        return false;
    }

    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root) && root.isShown()) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text (or the nearest tappable view around it). */
    static void tapText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no text \"" + text + "\" on screen");
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppDriver.settle(300);
    }

    static void tapId(View root, String idName) {
        // The id is resolved by name at run time in the app's package.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View v = root.findViewById(id);
        if (v == null) throw new AssertionError("no view #" + idName);
        v.performClick();
        AppDriver.settle(300);
    }

    static View dialogView(Activity a, String tag) {
        // Uses the framework FragmentManager, since the dialog is an android.app.DialogFragment
        // rather than a support fragment.
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        if (d == null || d.getDialog() == null) throw new AssertionError("no dialog " + tag);
        return d.getDialog().getWindow().getDecorView();
    }

    /** A new user logs in; the home tab's goods tap opens the detail the app's Intent names. */
    static Activity openDetailFromHome(ApiServer server, String title) throws Exception {
        return openDetail(AppDriver.firstRun(server, "13800000001"), title);
    }

    static Activity openDetail(Activity main, String title) throws Exception {
        // Scrolls the home list only when the title is not already visible.
        if (!shows(main.getWindow().getDecorView(), title)) listShows(main.getWindow().getDecorView(), title); // below the home's ads
        tapText(main.getWindow().getDecorView(), title);
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(1000);
        return detail;
    }

    /** The personal centre tab of the main screen, then one of its entries. */
    static Activity openFromPersonalCentre(Activity main, String entry) throws Exception {
        ((MainActivity) main).getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(800);
        tapText(main.getWindow().getDecorView(), entry);
        Activity a = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(1000);
        return a;
    }
}
