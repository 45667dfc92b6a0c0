/*
 * Process-wide singleton that holds the ids of favorited goods plus an RxBus for favorites events.
 * The id list is seeded from ObjectCache under the class's simple name and replaced wholesale by
 * loadGoodsIds from the server. After that, favorite, unfavorite and addGoodsId patch it in
 * memory. Only loadGoodsIds and reset write the list back to ObjectCache.
 */
package net.dravoza.app.favorites.presenter;

import com.base.ib.MapBean;
import com.base.ib.ObjectCache;
import com.base.ib.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.favorites.model.FavoriteAddApi;
import net.dravoza.app.favorites.model.FavoriteCancelApi;
import net.dravoza.app.favorites.model.FavoriteGoodsListIdApi;
import net.dravoza.app.favorites.model.bean.FavoriteGoodsListIdBean;

import rx.Observable;
import rx.functions.Action1;

/**
 * 收藏业务Cache
 */
public class FavorCache {
    private static final FavorCache instance = new FavorCache();
    /**
     * FavorPresenter listens here for String events and reloads page 1 on each one.
     */
    private RxBus eventBus = new RxBus();
    /*
     * 已收藏商品id缓存
     */
    private List<String> goodsIds = (List<String>) ObjectCache.get(getClass().getSimpleName());

    public static FavorCache getInstance() {
        return instance;
    }

    private FavorCache() {
        if (goodsIds == null)
            goodsIds = new ArrayList<>();
    }

    public RxBus getEventBus() {
        return eventBus;
    }

    // 加载已收藏商品id集合
    public void loadGoodsIds() {
        FavoriteGoodsListIdApi.fetchGoodsListIds()
                .compose(HGRxDataHelper.applySchedulers())
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if ("1000".equals(bean.getCode())) {
                            FavoriteGoodsListIdBean favoriteGoodsListIdBean = bean.getOfType("data");
                            if (favoriteGoodsListIdBean != null) {
                                // The server sends one comma-joined string, e.g. "3,7,9" becomes
                                // ["3","7","9"]; a new list replaces the old one rather than
                                // merging with it.
                                String[] strings = favoriteGoodsListIdBean.getGoods_id_list().split(",");
                                goodsIds = new ArrayList<>();
                                for (int i = 0; i < strings.length; i++) {
                                    goodsIds.add(strings[i]);
                                }
                                ObjectCache.save(FavorCache.this.getClass().getSimpleName(), goodsIds);
                            }
                        }
                    }
                });
    }


    public List<String> getGoodsIds() {
        return goodsIds;
    }

    /**
     * The side effect runs only once someone subscribes and the response code is "1000"; the id is
     * then removed from the in-memory list.
     */
    public Observable<MapBean> unfavorite(final String goodsId) {
        return FavoriteCancelApi.cancelFavorite(goodsId)
                .doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (bean.getCode().equals("1000")) {
                            if (goodsIds.contains(goodsId))
                                goodsIds.remove(goodsId);
                        }
                    }
                });
    }

    /**
     * Same pattern as unfavorite: on code "1000" the id is added to memory if it is not already
     * present.
     */
    public Observable<MapBean> favorite(final String goodsId) {
        return FavoriteAddApi.addFavorite(goodsId)
                .doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (bean.getCode().equals("1000")) {
                            if (!goodsIds.contains(goodsId))
                                goodsIds.add(goodsId);
                        }
                    }
                });
    }

    // 手动添加商品id到缓存
    public void addGoodsId(String goodsId) {
        if (!goodsIds.contains(goodsId))
            goodsIds.add(goodsId);
    }

    // 清空收藏缓存
    public void reset() {
        // Clears in place, so holders of the list from getGoodsIds see it empty, then saves it
        // under the same key read at construction.
        goodsIds.clear();
        ObjectCache.save(getClass().getSimpleName(), goodsIds);
    }
}
