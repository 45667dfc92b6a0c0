/*
 * Eager singleton that forwards login events to the FavorCache singleton. reloadFavorites asks
 * FavorCache to load the goods ids, and reset clears its id collection and saves the emptied
 * collection under FavorCache's simple class name.
 */
package net.dravoza.app.favorites.manager;

import com.base.ib.ObjectCache;

import net.dravoza.app.favorites.presenter.FavorCache;

/**
 * The login-side handle on the favourites cache (FavorCache): reload the favourited ids after a
 * login, forget them on logout.
 */
public class FavoritesManager {
    private static final FavoritesManager instance = new FavoritesManager();

    public static FavoritesManager getInstance() {
        return instance;
    }

    private FavoritesManager() {
    }

    public void reloadFavorites() {
        FavorCache.getInstance().loadGoodsIds();
    }

    /** Empties the cached ids, in memory and in the saved copy FavorCache starts from. */
    public void reset() {
        FavorCache.getInstance().getGoodsIds().clear();
        ObjectCache.save(FavorCache.class.getSimpleName(), FavorCache.getInstance().getGoodsIds());
    }
}
