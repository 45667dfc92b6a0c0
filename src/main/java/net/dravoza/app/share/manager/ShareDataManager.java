/*
 * Keeps one eagerly created instance. Its clearCache only forwards to ShareCodeManager's
 * clearCache, so both names clear the same cache.
 */
package net.dravoza.app.share.manager;

import net.dravoza.app.share.util.ShareCodeManager;

/**
 * The login side's name for the share data held between shares (code image, token, invite code);
 * ShareCodeManager holds it.
 */
public class ShareDataManager {
    private static final ShareDataManager instance = new ShareDataManager();

    public static ShareDataManager getInstance() {
        return instance;
    }

    public void clearCache() {
        ShareCodeManager.getInstance().clearCache();
    }
}
