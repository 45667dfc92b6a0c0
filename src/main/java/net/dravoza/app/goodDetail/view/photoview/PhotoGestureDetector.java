/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on an OnGestureListener for a
 * photo view. onTouchEvent feeds every event to a ScaleGestureDetector first. It then updates
 * which pointer is tracked on down, up and secondary-pointer-up, and caches that pointer's index
 * for the event. Last, it hands the event to handleTouch, which measures movement against the
 * touch slop, reports drags, and on release turns tracked velocity into a fling.
 * setOnGestureListener must be called before events arrive, because the scale and drag paths
 * invoke the listener directly.
 */
package net.dravoza.app.goodDetail.view.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class PhotoGestureDetector {


    protected OnGestureListener listener;
    protected final ScaleGestureDetector scaleDetector;

    /**
     * -1 means no pointer is tracked. It is set from the first pointer on ACTION_DOWN and cleared
     * on up or cancel.
     */
    private int mActivePointerId = -1;
    /**
     * Recomputed on every onTouchEvent. It can be -1 when the tracked id is not in the event, and
     * getActiveX/getActiveY cope with that by falling back.
     */
    private int activePointerIndex = 0;
    /**
     * Obtained on each ACTION_DOWN and recycled on up or cancel, so it is null between gestures.
     */
    private VelocityTracker mVelocityTracker;
    private boolean dragging;
    /**
     * Drag origin. Until dragging starts it stays at the down position, so the slop check measures
     * total movement from there.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Both thresholds are density-scaled pixel values read once from ViewConfiguration in the
     * constructor.
     */
    private final float touchSlop;
    private final float minFlingVelocity;

    public PhotoGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // Returning false leaves this event unhandled, so the detector keeps accumulating
                // span change until it can report a usable factor.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                    // The factor is relative to the previous handled event: 1.1 means the finger
                    // span grew 10% since the last onScale call.
                    listener.onScale2(scaleFactor, detector.getFocusX(), detector.getFocusY());

                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to deliver onScale calls for this
                // gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };

        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }


     /**
      * If the cached index is invalid for this event and getX(int) throws, the first pointer's
      * coordinate is used instead.
      */
     float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

     float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }


    public boolean isScaling() {
            return scaleDetector.isInProgress();
    }

    public boolean isDragging(){
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev){
        // The scale detector sees every event, including those that also drive dragging, so both
        // paths run on the same stream.
        scaleDetector.onTouchEvent(ev);
        // The mask strips the pointer-index bits so multi-touch actions such as ACTION_POINTER_UP
        // match their constants.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                mActivePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The result is used as the index of the pointer that is leaving.
                int pointerIndex = CompatUtils.getGreenChannel(ev.getAction());
                int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // With two fingers down, lifting index 0 hands tracking to index 1 and vice
                    // versa. Resetting lastTouch to the new pointer keeps the next drag delta from
                    // jumping by the distance between the fingers.
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
            }
        }

        // Uses pointer id 0 when none is tracked. findPointerIndex returns -1 if the id is absent
        // from this event.
        final int pointerIndex = ev.findPointerIndex(mActivePointerId != -1 ? mActivePointerId : 0);
        activePointerIndex=pointerIndex;

        handleTouch(ev);
        // The event is always reported as consumed.
        return true;
    }

    private void handleTouch(MotionEvent ev) {
        // The raw action is compared without the mask. ACTION_DOWN, ACTION_MOVE, ACTION_UP and
        // ACTION_CANCEL carry no pointer-index bits, so they still match.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mVelocityTracker = VelocityTracker.obtain();
                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(ev);
                }

                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastTouchX,dy = y - lastTouchY;

                // Example: with dx 3 and dy 4 the distance is 5, which starts a drag only if
                // touchSlop is 5 or less. The first onDrag then reports the whole 3,4 offset from
                // the down point.
                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;

                    // Apart from the down event, only moves after the drag has started are added
                    // to the tracker.
                    if (null != mVelocityTracker) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    if (null != mVelocityTracker) {
                        lastTouchX = getActiveX(ev);
                        lastTouchY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        mVelocityTracker.addMovement(ev);
                        // An argument of 1000 makes the velocities pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        // A fling needs either axis at or above the minimum. With vX -30 and vY
                        // 900 the larger magnitude is 900, so any minimum up to 900 flings.
                        final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker
                                .getYVelocity();

                        // If the velocity is greater than minVelocity, perform
                        // a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Velocities are passed negated: a finger moving right at 1200 px/s
                            // arrives as velocityX -1200. The start point is the release position.
                            listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    // This runs on every release, dragging or not, so the next ACTION_DOWN always
                    // gets a fresh tracker.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
        }
    }

    /**
     * Callbacks are invoked synchronously from onTouchEvent, on the thread that delivers the touch
     * events.
     */
    public interface OnGestureListener {
        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX, float velocityY);

        void onScale2(float scaleFactor, float focusX, float focusY);

    }
}
