package net.dravoza.app.mainTab.helper;

/**
 * Holds the state of the main tab screen across its lifetime: MainActivity reports here once the
 * start config has arrived and its tab fragments are built.
 */
public class MainTabHelper {
    private static MainTabHelper instance;
    private boolean initFinished;

    public static MainTabHelper getInstance() {
        if (instance == null) {
            instance = new MainTabHelper();
        }
        return instance;
    }

    public void onInitFinished() {
        initFinished = true;
    }
}
