/*
 * Holds cart state process-wide through one eagerly created instance: the last fetched shopping
 * bag, the cart SKU count and the cart limit settings cached in AppCache. Request methods wrap
 * repository observables. When the response code is "1000", the list and add requests update the
 * count and post a "refresh_red_dot" String event on the shared EventBus, and these side effects
 * run only once a caller subscribes. The helper methods turn cart rows into JSON array strings for
 * request parameters.
 */
package net.dravoza.app.shoppingcart.presenter;

import com.base.ib.AppCache;
import com.base.ib.MapBean;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.EventBus;

import java.util.List;

import net.dravoza.app.shoppingcart.model.CartNumberRepo;
import net.dravoza.app.shoppingcart.model.CartSelectRepo;
import net.dravoza.app.shoppingcart.model.ShoppingCartAddData;
import net.dravoza.app.shoppingcart.model.ShoppingCartDeleteData;
import net.dravoza.app.shoppingcart.model.ShoppingCartListData;
import net.dravoza.app.shoppingcart.model.bean.SCBaseResultBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.start.modle.bean.SettingInitBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class CartManager {
    private static final CartManager instance = new CartManager();

    private EventBus eventBus;
    private ShoppingBagBean shoppingBag;
    private SettingInitBean.CartBean cartSetting;
   /**
    * Starts at 0 and is changed only by setCartSetting, by successful list or add responses, and
    * by clear.
    */
   private int cartSkuNum;

    public int getCartSkuNum() {
        return cartSkuNum;
    }

    public static CartManager getInstance() {
        return instance;
    }

   private CartManager(){
        init();
    }

    private void init(){
        eventBus = new EventBus();
        cartSetting = (SettingInitBean.CartBean)AppCache.get(SettingInitBean.CartBean.class.getSimpleName());
        // fall back to default limits when nothing is cached yet
        if(cartSetting==null){
            cartSetting = new SettingInitBean.CartBean();
            cartSetting.setNum(23);
            cartSetting.setSku_limit(50);
            cartSetting.setTotal_limit(100);
            // The defaults are written back so that later reads of the cache find them.
            AppCache.put(SettingInitBean.CartBean.class.getSimpleName(),cartSetting);
        }
    }

    /**
     * Only nulls the settings; the instance and its event bus stay alive because the static final
     * singleton is never recreated.
     */
    public void destroy(){
        cartSetting = null;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public void setCartSetting(SettingInitBean.CartBean cartSetting) {
        this.cartSetting = cartSetting;
        AppCache.put(SettingInitBean.CartBean.class.getSimpleName(),cartSetting);
        // Also sets the count to the setting's num, until the next successful list or add response
        // replaces it.
        this.cartSkuNum = cartSetting.getNum();

    }



    public rx.Observable<MapBean> requestCartList() {
        // doOnNext adds the bookkeeping without changing what subscribers receive; other response
        // codes leave the stored bag and count untouched.
        return ShoppingCartListData.getShoppingCartListDataNet().doOnNext(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if ("1000".equals(mapBean.getCode())) {
                    shoppingBag = (ShoppingBagBean)mapBean.getOfType("data");
                    cartSkuNum = shoppingBag.getCart_sku_num();
                    CartManager.getInstance().getEventBus().post(String.class, "refresh_red_dot");
                }
            }
        });
    }

    /**
     * Update, delete and select pass their results straight through, and none of them changes the
     * stored bag or count here.
     */
    public rx.Observable<MapBean> requestUpdateCart(String cartId,String num) {
        return CartNumberRepo.updateCartNumber(cartId, num).doOnNext(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
            }
        });
    }



    public rx.Observable<MapBean> requestDeleteCart(String cartIds) {
        return ShoppingCartDeleteData.deleteCartGoods(cartIds).doOnNext(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
            }
        });
    }

    public rx.Observable<MapBean> requestSelectCart(String cartIds) {
        return CartSelectRepo.selectCartItems(cartIds).doOnNext(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
            }
        });
    }

    public rx.Observable<MapBean> requestAddCart(final String goodsId,final String skuId,final String sizeName,final String colorName,final String buyCount) {
        return ShoppingCartAddData.addToCart(goodsId, skuId, sizeName, colorName, buyCount).doOnNext(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if ("1000".equals(mapBean.getCode())) {
                   SCBaseResultBean result = (SCBaseResultBean)mapBean.getOfType("data");
                   cartSkuNum = result.getCart_sku_num();
                   CartManager.getInstance().getEventBus().post(String.class, "refresh_red_dot");
                }
            }
        });
    }


    public String getSelectedCartIds(List<ShoppingBagBean.GoodsListBean> items){
        return getCartIds(items, false);
    }

   /**
    * With firstLevel true, ids come from rows whose level_type is 1; otherwise they come from rows
    * whose selected is 1. For rows with cart ids 7, 8 and 9 where only 7 and 9 are selected, the
    * array holds the ids of 7 and 9 in list order. Input that DisplayUtils.isEmpty accepts gives
    * "" rather than "[]".
    */
   public String getCartIds(List<ShoppingBagBean.GoodsListBean> items,boolean firstLevel){
    if(DisplayUtils.isEmpty(items)) return "";
    JSONArray jsonArray = new JSONArray();
    for(int i =0; i<items.size();i++){
      ShoppingBagBean.GoodsListBean node = items.get(i);
        if(firstLevel){
            if(node.getLevel_type()==1){
                jsonArray.put(node.getCart_id());
            }
        }else{
            if(node.getSelected()==1){
                jsonArray.put(node.getCart_id());
            }
        }
    }
    return jsonArray.toString();
  }

   public String getGoodsJson(List<ShoppingBagBean.GoodsListBean> items){
    if(DisplayUtils.isEmpty(items)) return "";
      JSONArray jsonArray = new JSONArray();
      for(int i =0; i<items.size();i++){
         ShoppingBagBean.GoodsListBean node = items.get(i);
          // A JSONException only drops that row, and the remaining rows are still serialized.
          try {
              JSONObject object = new JSONObject();
              // Missing goods or SKU ids are sent as 0 instead of being left out.
              object.put("goods_id", (node.getGoods_id()!=null)?node.getGoods_id():0);
              object.put("sku_id", (node.getSku_id()!=null)?node.getSku_id():0);
              object.put("num", node.getNum());
              jsonArray.put(object);
          }catch (JSONException e){

          }
      }
      return jsonArray.toString();
    }

    /**
     * Empties the local bag and count, then posts the same refresh event so listeners see the
     * count drop to 0.
     */
    public void clear(){
        shoppingBag = new ShoppingBagBean();
        cartSkuNum = 0;
        CartManager.getInstance().getEventBus().post(String.class, "refresh_red_dot");
    }

}
