/*
 * Shows one selectable TextView per CommentTagInfo in a flex layout, keeping at most one tag
 * selected, tracked through selectedView. bindTags and bindTagsWithSelection rebuild every tag and
 * choose the first selection. Taps go through tagClickListener, which first lets an
 * OnTagClickListener veto the tap and then reports the new selection to an OnTagCheckedListener. A
 * list of more than 11 tags is collapsed to a fixed height, with a toggle that expands and
 * collapses it.
 */
package net.dravoza.app.comment.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.model.bean.CommentTagInfo;

public class CommentTagView extends FrameLayout {

    private FlexboxLayout tagsLayout;
    /**
     * The selected tag view, or null. It is reset on each rebind and is used to clear the old
     * selection when another tag is tapped.
     */
    private View selectedView;
    private ImageView expandIcon;
    private View expandClickView;
    /**
     * Toggled by expandClickListener; starts false.
     */
    private boolean isExpand;

    private OnTagCheckedListener checkedListener;
    private OnTagClickListener clickListener;

    public CommentTagView(@NonNull Context context) {
        this(context, null);
    }

    public CommentTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates comment_tag_layout directly into this FrameLayout. The ids looked up below must
        // exist in that layout, or these fields stay null.
        View rootView = inflate(context, R.layout.comment_tag_layout, this);
        tagsLayout = (FlexboxLayout) rootView.findViewById(R.id.tags);
        expandIcon = (ImageView) rootView.findViewById(R.id.expandBtn);
        expandClickView = rootView.findViewById(R.id.expandClickBtn);
    }

    private View.OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tag's CommentTagInfo was attached with setTag in the bind methods.
            CommentTagInfo info = (CommentTagInfo) v.getTag();
            // A null clickListener allows every tap. Otherwise a false return blocks both the
            // selection change and the checked callback.
            if (clickListener == null || clickListener.onTagClick(info)) {
                // Tapping the tag that is already selected does nothing, so a tag can't be
                // deselected by tapping it, and onTagChecked fires only on a change.
                if (selectedView != v) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    v.setSelected(true);
                    selectedView = v;
                    if (checkedListener != null) {
                        checkedListener.onTagChecked(info);
                    }
                }
            }
        }
    };

    private OnClickListener expandClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expanded uses WRAP_CONTENT height and turns the icon 180 degrees. Collapsed goes
            // back to 70dp and 0 degrees.
            isExpand = !isExpand;
            if (isExpand) {
                ViewGroup.LayoutParams params = tagsLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tagsLayout.setLayoutParams(params);
                ViewHelper.setRotation(expandIcon, 180);
            } else {
                ViewGroup.LayoutParams params = tagsLayout.getLayoutParams();
                params.height = DisplayUtils.dip2px(70.0F);
                tagsLayout.setLayoutParams(params);
                ViewHelper.setRotation(expandIcon, 0);
            }
        }
    };

    public void setData(List<CommentTagInfo> list) {
        bindTags(list, true);
    }

    public void bindTags(List<CommentTagInfo> list, boolean cacheSelectedView) {
        int size = list.size();
        // Example: 12 tags take this branch and show the toggle at a height of 70dp. 11 or fewer
        // use WRAP_CONTENT and hide the toggle. Both branches set the toggle's listener.
        if (size > 11) { // 标签过多时折叠显示
            expandClickView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = tagsLayout.getLayoutParams();
            params.height = DisplayUtils.dip2px(70.0F);
            tagsLayout.setLayoutParams(params);
            expandClickView.setOnClickListener(expandClickListener);
        } else {
            ViewGroup.LayoutParams params = tagsLayout.getLayoutParams();
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            tagsLayout.setLayoutParams(params);
            expandClickView.setVisibility(GONE);
            expandClickView.setOnClickListener(expandClickListener);
        }
        tagsLayout.removeAllViews();
        // Cleared after removeAllViews because the old view is no longer in the layout.
        selectedView = null;
        for (int index = 0; index < size; index++) {
            CommentTagInfo info = list.get(index);

            TextView tv = new TextView(getContext());
            tv.setTextColor(getContext().getResources().getColorStateList(R.color.common_color_white_grey_text));
            tv.setBackgroundResource(R.drawable.comment_tab_bg);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setPadding(DisplayUtils.dip2px(10.0F), 0, DisplayUtils.dip2px(10.0F), 0);
            tv.setTag(info);
            tv.setText(info.name);
            tv.setOnClickListener(tagClickListener);

            // With cacheSelectedView true, the first tag starts selected without onTagChecked
            // being called. With false, nothing is selected until a tap.
            if (cacheSelectedView && index == 0) { // 缓存第一个为选中标签
                tv.setSelected(true);
                selectedView = tv;
            }

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(25.0F));
            tagsLayout.addView(tv, layoutParams);
        }
    }

    public void bindTagsWithSelection(List<CommentTagInfo> list, boolean cacheSelectedView, String label_id) {
        int size = list.size();
        if (size > 11) { // 标签过多时折叠显示
            expandClickView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = tagsLayout.getLayoutParams();
            params.height = DisplayUtils.dip2px(70.0F);
            tagsLayout.setLayoutParams(params);
            expandClickView.setOnClickListener(expandClickListener);
        } else {
            ViewGroup.LayoutParams params = tagsLayout.getLayoutParams();
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            tagsLayout.setLayoutParams(params);
            expandClickView.setVisibility(GONE);
            expandClickView.setOnClickListener(expandClickListener);
        }
        tagsLayout.removeAllViews();
        selectedView = null;
        for (int index = 0; index < size; index++) {
            CommentTagInfo info = list.get(index);

            TextView tv = new TextView(getContext());
            tv.setTextColor(getContext().getResources().getColorStateList(R.color.common_color_white_grey_text));
            tv.setBackgroundResource(R.drawable.comment_tab_bg);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            tv.setPadding(DisplayUtils.dip2px(10.0F), 0, DisplayUtils.dip2px(10.0F), 0);
            tv.setTag(info);
            tv.setText(info.name);
            tv.setOnClickListener(tagClickListener);
            // A non-empty label_id selects the tag whose label_id equals it, and nothing is
            // selected if none matches. Only an empty or null label_id falls back to selecting the
            // first tag, and only when cacheSelectedView is true.
            if (!TextUtils.isEmpty(label_id)) {
                if (info.label_id.equals(label_id)) {
                    tv.setSelected(true);
                    selectedView = tv;
                }
            } else if (cacheSelectedView && index == 0) { // 缓存第一个为选中标签
                tv.setSelected(true);
                selectedView = tv;
            }

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(25.0F));
            tagsLayout.addView(tv, layoutParams);
        }
    }

    /**
     * Finds tags by label_id and clicks them with performClick, so the change goes through
     * tagClickListener, including the OnTagClickListener veto and the onTagChecked callback.
     * tagInfo must not be null.
     */
    public void setSelectedTag(CommentTagInfo tagInfo) {
        int childCount = tagsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childAt = (TextView) tagsLayout.getChildAt(i);
            CommentTagInfo tag = (CommentTagInfo) childAt.getTag();
            if (tagInfo.label_id.equals(tag.label_id)) {
                childAt.performClick();
            }
        }
    }

    public void setOnTagCheckedListener(OnTagCheckedListener onTagCheckedListener) {
        this.checkedListener = onTagCheckedListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.clickListener = onTagClickListener;
    }

    public interface OnTagCheckedListener {
        void onTagChecked(CommentTagInfo info);
    }

    public interface OnTagClickListener {
        /**
         * Return true to let the tap select the tag, or false to keep the current selection.
         */
        boolean onTagClick(CommentTagInfo info);
    }
}
