/*
 * Drives zoom, pan and rotation of an ImageView by setting its image matrix. baseMatrix fits the
 * drawable to the view according to scaleType, and suppMatrix holds the user's zoom, pan and
 * rotation on top; drawMatrix is their product. Touch events feed both a PhotoGestureDetector
 * (drag and pinch, through onDrag and onScale2) and a GestureDetector (taps and long press). Every
 * change to suppMatrix goes through checkAndDisplayMatrix, which keeps the image on screen and
 * applies the matrix. Call update() after the drawable or the view size changes.
 */
package net.dravoza.app.goodDetail.view.photoview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom, drag and tap handling for a PhotoView: the drawable is fitted into the view (base matrix,
 * by the scale type) and zoomed, moved and rotated by a second matrix. Single taps go to the
 * photo/view tap listeners, double taps to the DoubleClickListener.
 */
public class PhotoAttacher implements View.OnTouchListener, PhotoGestureDetector.OnGestureListener {

    public interface PhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface ViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface DoubleClickListener {
        void onPhotoDoubleClick(View view, MotionEvent e);
    }

    public interface ScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }

    private ImageView imageView;
    /**
     * Fit of the drawable's intrinsic size into the padded view. It is rebuilt only by
     * updateBaseMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User transform on top of the fit. Scale 1 here means "as fitted", so all scale limits are
     * relative to the fitted size.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch object reused by getDrawMatrix. getDisplayMatrix hands out a copy instead.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused and returned by getDisplayRect. Callers must copy it before the next call if they
     * need to keep it.
     */
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    /**
     * Relative to the fitted size. Pinching may go down to half of this; releasing the touch
     * animates back to it.
     */
    private float minScale = 1.0f;
    /**
     * Stored and returned only. No zoom step shown here uses it.
     */
    private float midScale = 1.75f;
    private float maxScale = 3.0f;
    private int zoomDuration = 200;
    private boolean zoomEnabled = true;
    private boolean allowParentInterceptOnEdge = true;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private PhotoGestureDetector scaleDragDetector;
    private GestureDetector gestureDetector;
    private PhotoTapListener photoTapListener;
    private ViewTapListener viewTapListener;
    private DoubleClickListener doubleClickListener;
    private ScaleChangeListener scaleChangeListener;
    private View.OnLongClickListener longClickListener;

    /**
     * Takes over the view's touch listener. Any listener set on the ImageView before this is
     * replaced.
     */
    public PhotoAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        scaleDragDetector = new PhotoGestureDetector(imageView.getContext());
        scaleDragDetector.setOnGestureListener(this);
        // The simple listener only handles long press. Taps arrive through the double-tap listener
        // set below.
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null && getImageView() != null) {
                    longClickListener.onLongClick(getImageView());
                }
            }
        });
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ImageView iv = getImageView();
                if (iv == null) return false;
                RectF rect = getDisplayRect();
                // Tap position is given as a fraction of the displayed image. Example: rect left
                // 100 and width 400, tap at x 300, gives (300-100)/400 = 0.5.
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(iv, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    return true;
                }
                // Reached when the tap missed the image or there is no photo listener. It gets raw
                // view coordinates.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(iv, e.getX(), e.getY());
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onPhotoDoubleClick(getImageView(), e);
                }
                // Always consumes double taps, even with no listener, so they do not fall through
                // as two single taps.
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // Needs a laid-out view with a drawable. Before layout, updateBaseMatrix leaves the
        // identity fit.
        update();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
        }
        // After this, every method that goes through getImageView returns early or null. The
        // attacher cannot be reattached.
        imageView = null;
    }

    // ---- listeners ----

    public void setOnLongClickListener(View.OnLongClickListener listener) { longClickListener = listener; }
    public void setOnPhotoTapListener(PhotoTapListener listener) { photoTapListener = listener; }
    public PhotoTapListener getOnPhotoTapListener() { return photoTapListener; }
    public void setOnViewTapListener(ViewTapListener listener) { viewTapListener = listener; }
    public ViewTapListener getOnViewTapListener() { return viewTapListener; }
    public void setOnPhotoDoubleClickListener(DoubleClickListener listener) { doubleClickListener = listener; }
    public void setOnScaleChangeListener(ScaleChangeListener listener) { scaleChangeListener = listener; }

    /**
     * Replaces the built-in listener, so tap routing to the photo, view and double-click listeners
     * stops.
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }

    // ---- scale settings ----

    public float getMinimumScale() { return minScale; }
    public float getMediumScale() { return midScale; }
    public float getMaximumScale() { return maxScale; }
    public void setMinimumScale(float scale) { minScale = scale; }
    public void setMediumScale(float scale) { midScale = scale; }
    public void setMaximumScale(float scale) { maxScale = scale; }
    public void setZoomTransitionDuration(int milliseconds) { zoomDuration = milliseconds; }
    public void setAllowParentInterceptOnEdge(boolean allow) { allowParentInterceptOnEdge = allow; }

    public void setZoomable(boolean zoomable) {
        zoomEnabled = zoomable;
        update();
    }

    public ImageView.ScaleType getScaleType() { return scaleType; }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is refused because this class always owns the image matrix itself. Passing the
        // current type does nothing.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // Using the scale and skew components makes the result independent of rotation. Example:
        // scale 2 rotated 90°, scaleX 0 and skewY 2, gives 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        setScale(scale, false);
    }

    /** Zooms about the view's centre; animated steps over zoomDuration when asked. */
    public void setScale(final float scale, boolean animate) {
        final ImageView iv = getImageView();
        if (iv == null) return;
        final float focusX = iv.getWidth() / 2f;
        final float focusY = iv.getHeight() / 2f;
        if (!animate || zoomDuration <= 0) {
            suppMatrix.setScale(scale, scale, focusX, focusY);
            checkAndDisplayMatrix();
            return;
        }
        final float start = getScale();
        final long startTime = System.currentTimeMillis();
        iv.post(new Runnable() {
            @Override
            public void run() {
                // Fraction of the duration that has elapsed, capped at 1, so the last frame lands
                // exactly on the target.
                float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) zoomDuration);
                float target = start + (scale - start) * t;
                // postScale multiplies, so the step is the ratio of target to current. Example:
                // start 1, target 3, halfway gives 2/1 = 2.
                float delta = target / getScale();
                suppMatrix.postScale(delta, delta, focusX, focusY);
                checkAndDisplayMatrix();
                // Each frame reposts itself until done. Cleanup stops the animation at the next
                // frame.
                if (t < 1f && getImageView() != null) {
                    getImageView().postOnAnimation(this);
                }
            }
        });
    }

    public void setRotationTo(float degrees) {
        // setRotate replaces the whole user matrix, so zoom and pan are lost. setRotationBy keeps
        // them.
        suppMatrix.setRotate(degrees % 360);
        checkAndDisplayMatrix();
    }

    public void setRotationBy(float degrees) {
        suppMatrix.postRotate(degrees % 360);
        checkAndDisplayMatrix();
    }

    // ---- matrices ----

    public Matrix getDisplayMatrix() {
        // A copy, because drawMatrix is rewritten by every later call.
        return new Matrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        // Order matters: fit first, then the user transform in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    public RectF getDisplayRect() {
        ImageView iv = getImageView();
        if (iv == null) return null;
        Drawable d = iv.getDrawable();
        if (d == null) return null;
        // Maps the drawable's intrinsic bounds through the current matrices, giving where the
        // image sits on screen.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    public Bitmap getVisibleRectangleBitmap() {
        ImageView iv = getImageView();
        // Returns the view's drawing cache, which is only filled while drawing cache is enabled on
        // the view.
        return iv == null ? null : iv.getDrawingCache();
    }

    /** Refits the drawable to the view (after a new drawable or size) and resets the zoom. */
    public void update() {
        ImageView iv = getImageView();
        if (iv == null) return;
        // Only the zoomable path switches to MATRIX and refits. With zoom off, baseMatrix and the
        // view's scale type are left as they were.
        if (zoomEnabled) {
            iv.setScaleType(ImageView.ScaleType.MATRIX);
            updateBaseMatrix(iv.getDrawable());
        } else {
            suppMatrix.reset();
        }
        // Both paths end with the zoom reset to the plain fit.
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    private void updateBaseMatrix(Drawable d) {
        ImageView iv = getImageView();
        baseMatrix.reset();
        if (iv == null || d == null) return;
        // Padding is removed for the fit, but the clamping in checkAndDisplayMatrix uses the full
        // view size.
        float viewWidth = iv.getWidth() - iv.getPaddingLeft() - iv.getPaddingRight();
        float viewHeight = iv.getHeight() - iv.getPaddingTop() - iv.getPaddingBottom();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // With no size yet, for example before layout, the fit stays identity until a later
        // update().
        if (dw <= 0 || dh <= 0 || viewWidth <= 0 || viewHeight <= 0) return;
        RectF src = new RectF(0, 0, dw, dh);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        switch (scaleType) {
            case CENTER:
                // No scaling, the drawable is just centred and may overflow the view.
                baseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
                break;
            case CENTER_CROP: {
                // Fills the view and crops the overflow. Example: view 1000×500 and image 500×500
                // give s = max(2, 1) = 2, so the image becomes 1000×1000, shifted up by 250.
                float s = Math.max(viewWidth / dw, viewHeight / dh);
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((viewWidth - dw * s) / 2f, (viewHeight - dh * s) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                // Like fit-centre, but never enlarges: the 1.0 cap keeps small images at their own
                // size.
                float s = Math.min(1.0f, Math.min(viewWidth / dw, viewHeight / dh));
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((viewWidth - dw * s) / 2f, (viewHeight - dh * s) / 2f);
                break;
            }
            case FIT_START:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            default:
                // Covers FIT_CENTER, the default type.
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
    }

    /** Keeps the image on screen (centred when smaller than the view) and shows the matrix. */
    private void checkAndDisplayMatrix() {
        ImageView iv = getImageView();
        if (iv == null) return;
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            int vw = iv.getWidth(), vh = iv.getHeight();
            // A smaller-than-view axis is centred. Example: view height 800, image height 400 at
            // top 100, gives dy = 200 - 100 = 100. A larger axis only closes gaps at the edges.
            if (rect.height() <= vh) dy = (vh - rect.height()) / 2 - rect.top;
            else if (rect.top > 0) dy = -rect.top;
            else if (rect.bottom < vh) dy = vh - rect.bottom;
            if (rect.width() <= vw) dx = (vw - rect.width()) / 2 - rect.left;
            else if (rect.left > 0) dx = -rect.left;
            else if (rect.right < vw) dx = vw - rect.right;
            // The correction is folded into suppMatrix itself, so later gestures start from the
            // clamped position.
            suppMatrix.postTranslate(dx, dy);
        }
        iv.setImageMatrix(getDrawMatrix());
    }

    // ---- gestures ----

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false when zoom is off or there is no image lets the view and its parents
        // handle touches normally.
        if (!zoomEnabled || getImageView() == null || getImageView().getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        // Claims the gesture from scrolling parents, such as a pager, on touch-down. onDrag hands
        // it back once an edge is reached.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Both detectors see every event, so pinch, drag, taps and long press can all be
        // recognised from one stream.
        boolean handled = scaleDragDetector.onTouchEvent(ev);
        if (gestureDetector.onTouchEvent(ev)) {
            handled = true;
        }
        // Overshooting below minScale during a pinch is allowed. Lifting the finger animates the
        // image back.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && getScale() < minScale) {
            setScale(minScale, true);
        }
        return handled;
    }

    @Override
    public void onDrag(float dx, float dy) {
        ImageView iv = getImageView();
        // No panning during a pinch, so a two-finger gesture does not also translate the image.
        if (iv == null || scaleDragDetector.isScaling()) return;
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        RectF rect = getDisplayRect();
        ViewParent parent = iv.getParent();
        // Once the left or right edge of the image is inside the view, further horizontal movement
        // belongs to the parent, letting a pager turn the page.
        if (allowParentInterceptOnEdge && parent != null && rect != null
                && (rect.left >= 0 || rect.right <= iv.getWidth())) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale2(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Growing is stopped at maxScale, and shrinking at half of minScale. Example with min 1:
        // at 0.4 a factor of 0.9 is refused, but a factor above 1 still passes.
        if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale / 2 || scaleFactor > 1f)) {
            if (scaleChangeListener != null) {
                // Notified before the scale is applied, and only for steps that pass the limits.
                scaleChangeListener.onScaleChange(scaleFactor, focusX, focusY);
            }
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }
}
