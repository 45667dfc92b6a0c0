/*
 * Keeps one flat list for an adapter: bag goods first, then two separator rows (level types 5 and
 * 9), then excess goods retagged as level type 10. setBagGoods rebuilds the whole list, while
 * setExcessGoods swaps only the separator and excess tail. Because of this, either setter can be
 * called first and the bag goods still lead the list.
 */
package net.dravoza.app.shoppingcart.presenter;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.shoppingcart.model.bean.LevelTypeBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingGoodsListBean;

public class CartListData {
  private List<ShoppingGoodsListBean.ShoppingGoodsItemBean> excessGoods;
  private List<ShoppingBagBean.GoodsListBean> bagGoods;
  private List<ShoppingBagBean.GoodsListBean> separators;
  /**
   * getItems returns this list live, so callers see later setter changes without asking again.
   */
  private List<LevelTypeBean> mData = new ArrayList<LevelTypeBean>();;
  private int excessCount;
  public List<ShoppingBagBean.GoodsListBean> getBagGoods() {
    return bagGoods;
  }


  public List<ShoppingGoodsListBean.ShoppingGoodsItemBean> getExcessGoods() {
    return excessGoods;
  }

  public int getExcessCount() {
    return excessCount;
  }
  public void setBagGoods(List<ShoppingBagBean.GoodsListBean> bagGoods) {
    this.bagGoods = bagGoods;
    mData.clear();
    // A null list is replaced by an empty one, so getBagGoods does not return null after this
    // call.
    if(this.bagGoods == null){
     this.bagGoods = new ArrayList<>();
    }else {
      mData.addAll(bagGoods);
    }

    if(separators!=null)  mData.addAll(separators);
    if(excessGoods!=null) mData.addAll(excessGoods);
  }

  public List<LevelTypeBean> getItems(){
    return mData;
  }


  public void setExcessGoods(List<ShoppingGoodsListBean.ShoppingGoodsItemBean> excessGoods) {
    // Null or empty input leaves the previous separators and excess goods in place.
    if(excessGoods==null||excessGoods.isEmpty()) return;

    if(separators!=null)
     mData.removeAll(separators);
    // Old rows are removed by equals before the new ones are appended, so repeated calls do not
    // stack duplicate tails.
    if(this.excessGoods!=null) mData.removeAll(this.excessGoods);

    this.excessGoods = new ArrayList<>();
    this.separators = new ArrayList<>();

    ShoppingBagBean.GoodsListBean dis = new ShoppingBagBean.GoodsListBean();
    dis.setLevel_type(5);
    separators.add(dis);
    ShoppingBagBean.GoodsListBean dis2 = new ShoppingBagBean.GoodsListBean();
    dis2.setLevel_type(9);
    separators.add(dis2);
    mData.addAll(separators);

    this.excessCount = excessGoods.size();
    for (ShoppingGoodsListBean.ShoppingGoodsItemBean item : excessGoods) {
        item.setLevel_type(10);
        this.excessGoods.add(item);
    }
     mData.addAll(this.excessGoods);
  }

}
