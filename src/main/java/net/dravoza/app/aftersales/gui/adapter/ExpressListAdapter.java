/*
 * Backs an expandable list of express companies: each AftersalesExpressList group shows its key,
 * and its info list gives the child rows. The chosen company is kept only as a code string. Each
 * child row compares its bean's code with that string, so a choice survives setData as long as the
 * new data holds the same code. setCode sets the choice from outside, selectChild from a tapped
 * row, and both redraw.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesExpressBean;
import net.dravoza.app.aftersales.bean.AftersalesExpressList;

import java.util.List;

/**
 * The express companies grouped by initial; the chosen company (by code) is marked.
 */
public class ExpressListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<AftersalesExpressList> data;
    /**
     * Empty means nothing is chosen. The field is never null, so code.equals in getChildView is
     * always safe.
     */
    private String code = "";

    public ExpressListAdapter(Context context, List<AftersalesExpressList> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<AftersalesExpressList> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setCode(String code) {
        // null is stored as empty, keeping the field non-null.
        this.code = code == null ? "" : code;
        notifyDataSetChanged();
    }

    /** Marks the company at that position as the chosen one. */
    public void selectChild(int group, int child) {
        // The code is read from the current data, so group and child must be valid positions in
        // it.
        code = getChild(group, child).getCode();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups. The other methods index data directly and are only reached
        // for positions below this count.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<AftersalesExpressBean> info = data.get(groupPosition).getInfo();
        // A group whose info is null shows no children.
        return info == null ? 0 : info.size();
    }

    @Override
    public AftersalesExpressList getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public AftersalesExpressBean getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getInfo().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, and hasStableIds is false, so ids are not unique
        // across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.aftersales_express_group, null);
        ((TextView) view.findViewById(R.id.express_group_key)).setText(getGroup(groupPosition).getKey());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.aftersales_express_item, null);
        AftersalesExpressBean bean = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.express_name)).setText(bean.getCompanyname());
        // The marker's selected state is set on every bind, so a recycled row never keeps an old
        // mark.
        view.findViewById(R.id.express_selected).setSelected(code.equals(bean.getCode()));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
