/*
 * Bottom dialog that lists full-reduction discount entries from a
 * GoodsDetailExtraBean.FullReductionDiscountBean. onCreate takes the bean from the "data" argument
 * before createView runs. createView then inflates the layout, wires the close button and builds
 * one row per list entry. Tapping a row opens its jump_url through DravozaController and dismisses
 * the dialog.
 */
package net.dravoza.app.goodDetail.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;

/**
 * 满减优惠弹层
 */
public class FullReductionDiscountDialog extends BaseBottomDialog {

    private GoodsDetailExtraBean.FullReductionDiscountBean discountBean;

    private ImageView closeButton;
    private LinearLayout listContainer;
    private RelativeLayout dialogLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator must put the bean in the arguments under "data"; a bundle without it leaves
        // discountBean null, and initList then adds no rows.
        this.discountBean = getArguments().getParcelable("data");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getActivity(),R.layout.goods_detail_full_reduction_dialog,null);
        this.initViews(view);
        this.initList();
        return view;
    }

    private void initViews(View view){
        closeButton = (ImageView) view.findViewById(R.id.close);
        listContainer = (LinearLayout) view.findViewById(R.id.mainLayout);
        dialogLayout = (RelativeLayout) view.findViewById(R.id.dialogLayout);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initList(){
        if(getActivity() ==null ||discountBean ==null)
            return;
        // Cleared first so that building the list again does not duplicate rows.
        listContainer.removeAllViews();
        // Each entry inflates its own row layout; an empty list leaves the container empty.
        for(int i=0;i<discountBean.getList().size();i++){
            View view = View.inflate(getActivity(),R.layout.goods_detail_full_reduction_list_item,null);
            this.bindItem(discountBean.getList().get(i),view);
            listContainer.addView(view);
        }
    }

    private void bindItem(final GoodsDetailExtraBean.FullReductionDiscountBean.ListBean item,View view){
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        name.setText(item.getName());
        desc.setText(item.getDesc());
        // The whole row is the tap target, and navigation runs before dismiss.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(item.getJump_url());
                dismiss();
            }
        });
    }

}
