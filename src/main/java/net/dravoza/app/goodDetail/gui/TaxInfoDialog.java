/*
 * Bottom dialog that explains the taxes on a goods item. onCreate reads a TaxInfoBean from the
 * "data" argument, and fillTaxDetails later reads that field to build its rows. createView
 * inflates the layout, initViews binds the views, sets the title and makes both the close and
 * complete buttons dismiss, and fillTaxDetails adds one row plus a divider per detail entry.
 */
package net.dravoza.app.goodDetail.gui;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

public class TaxInfoDialog extends BaseBottomDialog {
    private ImageView closeButton;
    private View completeButton;
    private LinearLayout contentLayout;
    private RelativeLayout dialogLayout;
    private TextView titleView;
    private GoodsDetailBean.TaxInfoBean taxInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, and the caller must store the bean under "data".
        taxInfo = getArguments().getParcelable("data");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The title text from the layout is replaced in initViews.
        View rootView = View.inflate(getActivity(), R.layout.goods_detail_coupon_dialog, null);
        initViews(rootView);
        fillTaxDetails();
        return rootView;
    }

    private void initViews(View rootView) {
        closeButton = rootView.findViewById(R.id.close);
        completeButton = rootView.findViewById(R.id.complete);
        contentLayout = rootView.findViewById(R.id.mainLayout);
        dialogLayout = rootView.findViewById(R.id.dialogLayout);
        titleView = rootView.findViewById(R.id.title);
        titleView.setText("税费说明");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void fillTaxDetails() {
        // Each view below uses getActivity() as its context, so a detached dialog adds no rows.
        if (getActivity() == null) return;
        // With no data the dialog dismisses itself instead of showing an empty sheet.
        if (taxInfo == null) {
            dismiss();
        } else {
            // Each entry becomes a horizontal row with 14 dp padding, a 94 dp key column and a
            // tax_item_layout holding desc and value, followed by a 0.5 dp divider inset 14 dp on
            // each side; the last row gets a divider too.
            for (int i = 0; i < taxInfo.getDetail().size(); i++) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(DisplayUtils.dp2px(14.0F), DisplayUtils.dp2px(14.0F), DisplayUtils.dp2px(14.0F), DisplayUtils.dp2px(14.0F));
                contentLayout.addView(linearLayout);
                TextView keyView = new TextView(getActivity());
                keyView.setTextSize(14.0F);
                keyView.setTextColor(Color.parseColor("#999999"));
                keyView.setText(taxInfo.getDetail().get(i).getKey());
                linearLayout.addView(keyView, new ViewGroup.LayoutParams(DisplayUtils.dp2px(94.0F), ViewGroup.LayoutParams.WRAP_CONTENT));


                View taxItemLayout = View.inflate(getActivity(), R.layout.tax_item_layout, null);
                linearLayout.addView(taxItemLayout);
                final TextView taxDesc = taxItemLayout.findViewById(R.id.desc);
                final TextView taxValue = taxItemLayout.findViewById(R.id.value);

                taxDesc.setText(taxInfo.getDetail().get(i).getDesc());
                // values wrapped in <strike> are shown struck through instead of as HTML
                if (taxInfo.getDetail().get(i).getValue().contains("<strike>")) {
                    // setFlags replaces every paint flag with strike-through alone, which clears
                    // anti-aliasing, so it is turned back on in the next line.
                    taxValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    taxValue.getPaint().setAntiAlias(true);
                    // Only the exact tags are stripped, so "<strike>12.00</strike>" shows as
                    // "12.00" struck through; any other markup in such a value is shown literally.
                    taxValue.setText(taxInfo.getDetail().get(i).getValue().replace("<strike>", "").replace("</strike>", ""));
                } else {
                    // Other values are parsed as HTML, so simple inline tags render instead of
                    // showing as text; getValue() must be non-null for the contains check above.
                    taxValue.setText(Html.fromHtml(taxInfo.getDetail().get(i).getValue()));
                }
                // An empty desc hides its view, so the value sits alone beside the key.
                if (TextUtils.isEmpty(taxInfo.getDetail().get(i).getDesc())) {
                    taxDesc.setVisibility(View.GONE);
                } else {
                    taxDesc.setVisibility(View.VISIBLE);
                }

                View gapView = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(0.5F));
                params.rightMargin = DisplayUtils.dp2px(14.0F);
                params.leftMargin = DisplayUtils.dp2px(14.0F);
                gapView.setBackgroundColor(Color.parseColor("#ebebeb"));
                contentLayout.addView(gapView, params);

            }
        }
    }
}
