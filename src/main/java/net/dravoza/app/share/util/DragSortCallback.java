/*
 * Drives drag reordering of a RecyclerView of images through ItemTouchHelper. Each accepted move
 * shifts entries in both images and the parallel imageIds list, so the two stay aligned by index,
 * and then tells the PreviewImageAdapter which item moved. Long-press dragging is off, so a drag
 * must be started explicitly, and swipes do nothing. A DragStateListener, if one is set, hears
 * when a drag begins, when the item enters or leaves the zone below the list, and when the drag
 * ends. The last list entry is never moved or used as a drop target.
 */
package net.dravoza.app.share.util;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.Collections;
import java.util.List;

import net.dravoza.app.share.gui.picker.PreviewImageAdapter;

public class DragSortCallback extends ItemTouchHelper.Callback {
    private PreviewImageAdapter adapter;
    private List<String> images;
    private List<String> imageIds;
    /**
     * Both stay 0 until a StaggeredGridLayoutManager is seen, so other layout managers get no drag
     * or swipe directions.
     */
    private int dragFlags;
    private int swipeFlags;
    //禁止置顶和置底删除
    private boolean allowTopMove = true;
    //禁止删除
    private boolean removeEnabled = false;
    /**
     * Set in getAnimationDuration and cleared in resetState. While it is true, an item drawn
     * inside the remove zone is deleted.
     */
    private boolean pendingRemove;

    public DragSortCallback(PreviewImageAdapter adapter, List<String> images, List<String> imageIds) {
        this.adapter = adapter;
        this.images = images;
        this.imageIds = imageIds;
    }

    /**
     * When false, onMove also refuses to drop an item at position 0.
     */
    public void setAllowTopMove(boolean allowTopMove){
        this.allowTopMove = allowTopMove;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A move is accepted only when neither source nor target is the last index, and, with
        // allowTopMove false, the target is not 0. With five images, 1 to 4 is refused; with
        // allowTopMove false, 2 to 0 is refused too.
        if (toPosition != images.size() - 1 && images.size() - 1 != fromPosition && (allowTopMove || (toPosition != 0 && toPosition != images.size() - 1))) {
            // Adjacent swaps move one element and slide the others by one. Moving 1 to 3 swaps
            // (1,2) and then (2,3), so [A,B,C,D] becomes [A,C,D,B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(images, i, i + 1);
                    Collections.swap(imageIds, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(images, i, i - 1);
                    Collections.swap(imageIds, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper will not start a drag on long press; the caller has to start it with
        // startDrag.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // After the drop the whole adapter is refreshed. The remove-zone and highlight states are
        // then switched off and pendingRemove is cleared, and only after that does the listener
        // hear that the drag ended.
        adapter.notifyDataSetChanged();
        resetState();
        if (dragStateListener != null)
            dragStateListener.clearView();
    }

    private DragStateListener dragStateListener;

    private void resetState() {
        if (dragStateListener != null) {
            dragStateListener.onRemoveZoneChanged(false);
            dragStateListener.onDragHighlightChanged(false);
        }
        pendingRemove = false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // All tracking below reports through the listener, so without one nothing here runs.
        if (dragStateListener == null)
            return;

        // Check if we have started dragging item over remove zone
        if (removeEnabled) {//可以删除
            // We are dragging over the remove zone
            if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom()) {
                dragStateListener.onRemoveZoneChanged(true);

                // The item is hidden, and then its id and image are removed at its adapter
                // position. resetState clears pendingRemove, so the same drag cannot remove a
                // second item.
                if (pendingRemove) {
                    viewHolder.itemView.setVisibility(View.INVISIBLE);
                    imageIds.remove(viewHolder.getAdapterPosition());
                    images.remove(viewHolder.getAdapterPosition());
                    adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                    resetState();
                    return;
                }
            } else {
                // We are dragging over the list
                if (View.INVISIBLE == viewHolder.itemView.getVisibility())
                    dragStateListener.onDragHighlightChanged(false);
                dragStateListener.onRemoveZoneChanged(false);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag turns the highlight on; resetState turns it off.
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState)
            if (dragStateListener != null)
                dragStateListener.onDragHighlightChanged(true);
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration when the released item starts animating back, so
        // this call is the signal that a removal may go ahead.
        pendingRemove = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    public void setDragStateListener(DragStateListener dragStateListener) {
        this.dragStateListener = dragStateListener;
    }

    public interface DragStateListener {
        void onRemoveZoneChanged(boolean on);

        void onDragHighlightChanged(boolean on);

        void clearView();
    }
}
