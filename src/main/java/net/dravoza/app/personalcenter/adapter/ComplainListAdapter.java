/*
 * Shows the user's complaint list with one row kind, one ComplainListBean.ComplainBean per row.
 * Each bound row stores the complaint id as a view tag on both its container and its reply text. A
 * click on either view reads that tag back and opens ComplainDetailActivity with the id as the
 * "id" extra, which ComplainDetailPresenter reads when it is constructed.
 */
package net.dravoza.app.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.personalcenter.model.bean.ComplainListBean;
import net.dravoza.app.personalcenter.view.CopyTextView;

public class ComplainListAdapter extends NormalRecyclerViewAdapter {

    public ComplainListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ComplainItemHolder(View.inflate(parent.getContext(), R.layout.complain_list_item, null));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // There is only one row kind, so the value is constant and createHolder ignores viewType.
        return 1;
    }


    private class ComplainItemHolder extends BaseViewHolder implements View.OnClickListener{

        private LinearLayout container;
        private TextView descText, timeText, replyDateText;
        private CopyTextView contentText;

        @Override
        public void setData(Object bean, int position) {
            bindItem((ComplainListBean.ComplainBean) bean, position);
        }

        public ComplainItemHolder(View itemView) {
            super(itemView);
            initSubViews(itemView);
        }

        private void initSubViews(View view) {
            container = (LinearLayout) view.findViewById(R.id.complain_ll);
            descText = (TextView) view.findViewById(R.id.complain_desc);
            contentText = (CopyTextView) view.findViewById(R.id.complain_content);
            replyDateText = (TextView) view.findViewById(R.id.complain_reply_date);
            timeText = (TextView) view.findViewById(R.id.complain_time);

            // Both the whole row and the CopyTextView get this holder as their click listener, so
            // tapping the reply text opens the detail the same way as tapping the row.
            contentText.setOnClickListener(this);
            container.setOnClickListener(this);
        }

        public void bindItem(ComplainListBean.ComplainBean bean, int position) {
            // The id tag is keyed by R.id.complain_ll and onClick reads it with the same key, so
            // the two must change together. Every bind overwrites the tag, so a recycled row opens
            // the item it currently shows.
            container.setTag(R.id.complain_ll,bean.getId());
            contentText.setTag(R.id.complain_ll,bean.getId());

            // With a type2 the description gets it in brackets as a prefix, e.g. type2 "Refund"
            // and content "late" give "【Refund】late"; otherwise the content is shown alone.
            if (TextUtils.isEmpty(bean.getType2())) {
                descText.setText(bean.getF_content());
            } else {
                descText.setText("【" + bean.getType2() + "】" + bean.getF_content());
            }
            contentText.setCopyableText(bean.getR_content(), bean.getR_service());
            timeText.setText(bean.getF_time());
            // The latest reply time follows a fixed label; this is string concatenation, so a null
            // time would appear as "null".
            replyDateText.setText("最近回复：" + bean.getR_time());
        }

        @Override
        public void onClick(View view) {
            // A view that was never bound has no tag, and its click is ignored.
            Object tag = view.getTag(R.id.complain_ll);
            if(tag != null)
                DravozaController.startActivity("net.dravoza.app.personalcenter.gui.ComplainDetailActivity","id",tag.toString());
        }
    }

}
