/*
 * Lets the user review a share draft: the description sits on top, and the chosen images sit in a
 * three-column grid. Images can be reordered by long-press drag, deleted, or tapped to open in a
 * gallery viewer. Two lists are kept: imageList from the intent and previewImages as the adapter's
 * working copy. Both are handed to the drag callback and both are edited on delete. Submit returns
 * previewImages as "imageList" with RESULT_OK; cancel and back go through a confirm dialog. A
 * one-time guide overlay, sized from the measured description, appears when there are more than
 * three images.
 */
package net.dravoza.app.share.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.PrefUtil;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.DialogHelper;

import java.util.ArrayList;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.AftersalesApplyPresenter;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.share.gui.picker.PreviewImageAdapter;
import net.dravoza.app.share.util.DragSortCallback;
import net.dravoza.app.share.util.GestureTouchListener;
import net.dravoza.app.share.view.PreviewImageItemView;

/**
 * 智能分享预览页
 */
public class SystemSharePreviewActivity extends RxActivity {
    private ArrayList<String> imageList;
    private int descHeight;
    private View guideView;

    private PreviewImageAdapter previewAdapter;
    private ItemTouchHelper itemTouchHelper;
    private ArrayList<String> previewImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_system_preview_activity);
        setSwipeBackEnable(false);
        initView();
    }

    private void initView() {
        // Both containers get a minimum height of the screen height less the status bar and
        // 92.67dp.
        int height = DisplayUtils.getHeight() - DisplayUtils.getStatusBarHeight() - DisplayUtils.dpToPx(92.67f);
        RelativeLayout previewLayout = (RelativeLayout) findViewById(R.id.content_layout);
        previewLayout.setMinimumHeight(height);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        final TextView descView = (TextView) findViewById(R.id.preview_desc);
        final RecyclerView previewImageView = (RecyclerView) findViewById(R.id.preview_imgview);
        previewImageView.setMinimumHeight(height);
        TextView submit = (TextView) findViewById(R.id.preview_submit);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);

        String shareDesc = null;
        Intent intent = getIntent();
        if (intent != null) {
            shareDesc = intent.getStringExtra("shareDesc");
            // imageList is the caller's "images" extra as received; previewImages is a separate
            // copy that the adapter shows.
            imageList = intent.getStringArrayListExtra("images");
            descView.setText(shareDesc);
        }

        previewImages = new ArrayList<>();
        previewImages.addAll(imageList);

        previewAdapter = new PreviewImageAdapter(SystemSharePreviewActivity.this, previewImages);
        previewImageView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        previewImageView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                DisplayUtils.dpToPx(6.0f), getResources().getColor(R.color.white)));
        previewImageView.setAdapter(previewAdapter);
        DragSortCallback callback = new DragSortCallback(previewAdapter, previewImages, imageList);
        // The callback disallows top moves, and onItemLongPress refuses to start a drag on the
        // first or last item, so those two keep their places.
        callback.setAllowTopMove(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(previewImageView);
        previewImageView.addOnItemTouchListener(new GestureTouchListener(previewImageView) {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder vh) {
                final PreviewImageItemView imageView = (PreviewImageItemView) vh.itemView;
                imageView.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery opens at the tapped adapter index, with all current
                        // previewImages as JSON and showDownBtn set to "0".
                        String proofsJson = AftersalesApplyPresenter.proofsToJson(previewImages);
                        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                                "index", String.valueOf(vh.getAdapterPosition()),
                                "data", proofsJson, "showDownBtn", "0");
                    }
                });
                imageView.getDelete().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same index is removed from both lists so they stay aligned; both
                        // removals read the position before notifyDataSetChanged refreshes it.
                        imageList.remove(vh.getAdapterPosition());
                        previewImages.remove(vh.getAdapterPosition());
                        previewAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                // With five images, only positions 1 to 3 can start a drag.
                if (vh.getLayoutPosition() != 0 && vh.getLayoutPosition() != previewImages.size() - 1) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
        callback.setDragStateListener(new DragSortCallback.DragStateListener() {
            @Override
            public void onRemoveZoneChanged(boolean currentSort) {

            }

            @Override
            public void onDragHighlightChanged(boolean currentSort) {

            }

            @Override
            public void clearView() {

            }
        });

        // The padding and the guide check run only when there is a description, after its first
        // layout gives a real measured height.
        if (!TextUtils.isEmpty(shareDesc)) {
            descView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener here means the padding and the guide check happen only
                    // once.
                    descView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // descHeight is the description height plus 37dp and becomes the grid's top
                    // padding, so the first row starts below the text; a 100px description at 2x
                    // density gives 174px.
                    descHeight = descView.getMeasuredHeight() + DisplayUtils.dpToPx(37.0f);
                    previewImageView.setPadding(DisplayUtils.dpToPx(14.0f), descHeight, DisplayUtils.dpToPx(14.0f), 0);
                    checkShowGuide();
                }
            });
        }
    }

    private void checkShowGuide() {
        // The preference defaults to true and showGuide writes false, so the guide shows at most
        // once while that value stays stored, and only when there are more than three images.
        boolean shouldShow = PrefUtil.getBoolean("share_preview_guide", true);
        if (shouldShow && imageList.size() > 3) {
            showGuide();
        }
    }

    private void showGuide() {
        guideView = findViewById(R.id.guide_view);
        guideView.setVisibility(View.VISIBLE);
        PrefUtil.putBoolean("share_preview_guide", false);

        // The overlay pieces are sized to match the grid: the top block covers 44dp plus
        // descHeight, the left block is one item tall and 18dp wider, and both line images are one
        // item square.
        int topHeight = DisplayUtils.dpToPx(44.0f) + descHeight;
        View topView = findViewById(R.id.top_view);
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) topView.getLayoutParams();
        params1.height = topHeight;

        int itemSize = previewAdapter.getItemSize();
        View leftView = findViewById(R.id.left_view);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) leftView.getLayoutParams();
        params2.height = itemSize;
        params2.width = DisplayUtils.dpToPx(18.0f) + itemSize;

        ImageView middleImage1 = (ImageView) findViewById(R.id.image_line_1);
        ImageView middleImage2 = (ImageView) findViewById(R.id.image_line_2);
        ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) middleImage1.getLayoutParams();
        params3.width = itemSize;
        params3.height = itemSize;
        ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) middleImage2.getLayoutParams();
        params4.width = itemSize;
        params4.height = itemSize;

        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_submit) {
            Intent intent = new Intent();
            // previewImages carries the reordered and pruned selection back to the caller's
            // onActivityResult.
            intent.putExtra("imageList", previewImages);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.cancel) {
            showCancelDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides a visible guide; only a later press asks whether to discard.
        if (guideView != null && guideView.isShown()) {
            guideView.setVisibility(View.GONE);
        } else {
            showCancelDialog();
        }
    }

    private void showCancelDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        // Back cannot dismiss this dialog, though a touch outside can. Confirming finishes without
        // setting a result, so the caller keeps its previous selection.
        builder.setCancelable(false)
                .setMessage("确定取消本次编辑？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogHelper dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
