/*
 * Custom FrameLayout that renders a VipDelay bean as an HTML title and description, a 0-100
 * progress bar and a row of numbered node labels. setData turns num over node_count into a
 * percentage, pads it by pixel offsets converted to progress units, then rebuilds the labels,
 * colouring those at or below the progress white and the rest grey. setData relies on the child
 * views that init looks up, which every constructor runs.
 */
package net.dravoza.app.vip.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.vip.model.bean.VIpDetailBean;

public class VipDelayView extends FrameLayout {


    private TextView titleView;
    private TextView rateView;
    private ProgressBar progressBar;
    private FrameLayout stepLayout;

    public VipDelayView(@NonNull Context context) {
        this(context, null);
    }

    public VipDelayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipDelayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // Inflating with this as root attaches the layout's children to this frame, so the lookups
        // below search them.
        View itemView = inflate(context, R.layout.vip_award_activity_item, this);

        titleView = itemView.findViewById(R.id.activityDes);
        rateView = itemView.findViewById(R.id.rateDetail);
        progressBar = itemView.findViewById(R.id.progress);
        stepLayout = itemView.findViewById(R.id.stepLl);
    }

    public void setData(VIpDetailBean.VipDelay vipDelay) {
        if (vipDelay == null) {
            return;
        }

        // 获取屏幕宽度
        int winWidth = DisplayUtils.getWidth() - DisplayUtils.dp2px(28f);
        // 进度条的最大进度
        final float progressWidth = 100;
        /**
         * 每个像素对应的进度
         */
        final float onePixelWidth = progressWidth / winWidth;

        // 标题
        titleView.setText(Html.fromHtml(vipDelay.title));

        // 进度
        rateView.setText(Html.fromHtml(vipDelay.desc));

        // onePixelWidth is progress units per pixel of a track 28dp narrower than the screen; a
        // 1000px track gives 0.1 per pixel.
        int progress = 0; //进度
        int leftLength = DisplayUtils.dp2px(14f);
        // With num 0 the bar covers only the left 14dp, e.g. 42px at 0.1 per pixel gives progress
        // 4.
        if (vipDelay.num == 0) {
            // 当前移动数值为0 ，显示左半圆
            progress = (int) (leftLength * onePixelWidth);
        } else {
            // Guards the division below; a non-positive node_count with nonzero num leaves the bar
            // empty.
            if (vipDelay.node_count <= 0) {
                progress = 0;
            } else {
                // Example: num 3 of node_count 4 gives 75; being under 100 it then gains 7dp worth
                // of units, half a label width.
                float progressRate = vipDelay.num * 100f / vipDelay.node_count;
                progress = Math.round(progressRate);
                if (progress < progressWidth) {
                    // 未满时加上半个节点标签宽度对应的进度
                    final float rightSpaceRate = onePixelWidth * DisplayUtils.dp2px(7f);
                    progress = progress + (int) (rightSpaceRate);
                }
            }
        }

        progressBar.setProgress(progress);

        /*
         * 使得文字 重叠居中
         */
        stepLayout.removeAllViews();
        // Skipped when node_count is not positive, which also keeps the spacing division from
        // dividing by zero.
        if (vipDelay.node_count > 0) {
            // Integer spacing between nodes; the loop runs node_count+1 times so labels 0 through
            // node_count mark both ends.
            int spaceWidth = winWidth / vipDelay.node_count;

            for (int i = 0; i <= vipDelay.node_count; i++) {
                TextView itemLabel = new TextView(getContext());
                itemLabel.setTextSize(10);
                itemLabel.setText(String.valueOf(i));
                itemLabel.setGravity(Gravity.CENTER);
                itemLabel.setIncludeFontPadding(false);
                // Integer percentage of node i compared with the padded progress, so a node the
                // bar has just reached is highlighted.
                if (i * 100 / vipDelay.node_count <= progress) {
                    itemLabel.setTextColor(getContext().getResources().getColor(R.color.white));
                } else {
                    itemLabel.setTextColor(getContext().getResources().getColor(R.color.common_grey));
                }

                LayoutParams itemParam = new LayoutParams(DisplayUtils.dp2px(14f), ViewGroup.LayoutParams.MATCH_PARENT);
                // 做居中处理
                if (i > 0 && i < vipDelay.node_count) {
                    // Middle labels shift left by half their 14dp width to centre on the node;
                    // label 0 keeps margin 0.
                    itemParam.leftMargin = i * spaceWidth - DisplayUtils.dp2px(7f);
                } else if (i == vipDelay.node_count) {
                    // 最后一个标签靠右对齐，避免超出
                    itemParam.leftMargin = i * spaceWidth - DisplayUtils.dp2px(14f);
                }

                stepLayout.addView(itemLabel, itemParam);
            }

        }
    }
}
