/*
 * Horizontal row of equal-width CategorySelectTabView sort tabs built from MsortBean entries, each
 * tab tagged with its bean. A click deselects the previous tab, selects the clicked one and
 * notifies one of two listeners. Tabs with display_type "1" have arrows and report their new order
 * through the up/down listener; the others report through the tab listener. Clicking the current
 * tab again only counts for arrow tabs, where it flips the order.
 */
package net.dravoza.app.category.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.ib.utils.ZhugeTracker;

import java.util.List;

import net.dravoza.app.search.model.bean.MsortBean;

public class SelectTabLayout extends LinearLayout implements View.OnClickListener{

    private OnTabSelectListener tabListener;
    private OnUpDownChangeListener upDownListener;
    /**
     * Bean of the selected tab, which is also the tag used to find its view; it is set from the
     * last entry with def_select "1".
     */
    private MsortBean selectedTab;

    public void setOnUPDownChangeListener(OnUpDownChangeListener listener) {
        this.upDownListener = listener;
    }

    public void setOnChangeListener(OnTabSelectListener listener) {
        this.tabListener = listener;
    }

    public SelectTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<MsortBean> data){
        for(int i=0;i<data.size();i++){
            CategorySelectTabView itemView = new CategorySelectTabView(getContext());
            LayoutParams params = new LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setData(data.get(i));
            itemView.setTag(data.get(i));
            itemView.setOnClickListener(this);
            if(data.get(i).getDef_select().equals("1")){
                selectedTab = data.get(i);
            }
            // Zero width with weight 1 splits the row evenly among the tabs.
            params.weight = 1;
            addView(itemView,params);
        }
    }


    @Override
    public void onClick(View view) {
        MsortBean tabBean = (MsortBean) view.getTag();
        // The event is tracked before the re-click check, so ignored clicks are tracked too.
        ZhugeTracker.trackEventWithProps("商品流筛选", ZhugeTracker.pairsToJson(new String[]{tabBean.getText(),""}));
        if(tabBean!=selectedTab||tabBean.getDisplay_type().equals("1")){
            View currentView = findViewWithTag(selectedTab);
            // Skipping the clicked view keeps its arrow state, so setSelected(true) toggles the
            // direction instead of restarting at ascending.
            if(currentView!=null&&currentView!=view)
                currentView.setSelected(false);
            view.setSelected(true);
            selectedTab = tabBean;
            if(tabBean.getDisplay_type().equals("1")){
                if(upDownListener!=null){
                    CategorySelectTabView tabView = (CategorySelectTabView) view;
                    upDownListener.onUpDownSelected(tabBean,tabView.getOrder());
                }
            }else{
                if(tabListener!=null) {
                    tabListener.onTabSelected(tabBean);
                }
            }
        }
    }

    public interface OnTabSelectListener{
        void onTabSelected(MsortBean tabBean);
    }

    public interface OnUpDownChangeListener{
        void onUpDownSelected(MsortBean tabBean,String order);
    }
}
