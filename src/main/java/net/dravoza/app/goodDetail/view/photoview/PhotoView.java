package net.dravoza.app.goodDetail.view.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView with zoom and pan handled by PhotoAttacher. Most methods delegate straight to the
 * attacher and assume it is non-null.
 */
public class PhotoView extends ImageView {

	/**
	 * These fields must not get initializers. They can be set while the superclass constructor
	 * runs, and an initializer would wipe that value afterwards.
	 */
	private PhotoAttacher attacher;
	
	private ScaleType pendingScaleType;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		// Calls super directly to bypass the override. The ImageView itself always draws through a
		// matrix, while the requested type is held by the attacher.
		super.setScaleType(ScaleType.MATRIX);
		init();
	}

	protected void init() {
		// Recreate the attacher if it is missing or was cleaned up
		if (null == attacher || null == attacher.getImageView()) {
			attacher = new PhotoAttacher(this);
		}
		// Applies a scale type requested before the attacher existed, such as one set during
		// superclass construction.
		if (null != pendingScaleType) {
			setScaleType(pendingScaleType);
			pendingScaleType = null;
		}
	}

	/**
	 * Sets the absolute rotation angle of the image
	 */
	public void setRotationTo(float rotationDegree) {
		attacher.setRotationTo(rotationDegree);
	}

	/**
	 * Rotates the image by the given angle
	 */
	public void setRotationBy(float rotationDegree) {
		attacher.setRotationBy(rotationDegree);
	}
	
	/**
	 * Gets the Display Rectangle of the currently displayed Drawable.
	 */
	public RectF getDisplayRect() {
		return attacher.getDisplayRect();
	}

	/**
	 * Returns the Matrix used for transforming the Drawable of the image.
	 */
	public Matrix getDisplayMatrix() {
		return attacher.getDisplayMatrix();
	}

	/**
	 * @return The current minimum scale level.
	 */
	public float getMinimumScale() {
		return attacher.getMinimumScale();
	}

	public float getMediumScale() {
		return attacher.getMediumScale();
	}

	/**
	 * @return The current maximum scale level.
	 */
	public float getMaximumScale() {
		return attacher.getMaximumScale();
	}

	/**
	 * @return The current scale level.
	 */
	public float getScale() {
		return attacher.getScale();
	}

	/**
	 * @return The current scale type in use. You can change this using
	 *         {@link #setScaleType(ImageView.ScaleType)}
	 */
	@Override
	public ScaleType getScaleType() {
		// Reports the attacher's type, not the MATRIX type the ImageView uses internally.
		return attacher.getScaleType();
	}

	/**
	 * Whether to allow the ImageView's parent to intercept the touch event when
	 * the photo is scrolled to its horizontal edge.
	 */
	public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
		attacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
	}

	/**
	 * The lower limit that the picture can be reduced to
	 */
	public void setMinimumScale(float minimumScale) {
		attacher.setMinimumScale(minimumScale);
	}

	public void setMediumScale(float mediumScale) {
		attacher.setMediumScale(mediumScale);
	}

	/**
	 * The maximum magnification of the image
	 */
	public void setMaximumScale(float maximumScale) {
		attacher.setMaximumScale(maximumScale);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Update the attacher
		if (null != attacher) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {

		// Exceptions from loading the resource are printed and swallowed, and in that case the
		// attacher is not updated.
		try {
			super.setImageResource(resId);
			// Update the attacher
			if (null != attacher) {
				attacher.update();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		// Update the attacher
		if (null != attacher) {
			attacher.update();
		}
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
		// The listener goes to the attacher, not to View.
		attacher.setOnLongClickListener(onLongClickListener);
	}

	/**
	 * Register a callback to be invoked when the photo is tapped
	 */
	public void setOnPhotoTapListener(PhotoAttacher.PhotoTapListener onPhotoTapListener) {
		attacher.setOnPhotoTapListener(onPhotoTapListener);
	}

	/**
	 * @return The photo tap listener currently registered
	 */
	public PhotoAttacher.PhotoTapListener getOnPhotoTapListener() {
		return attacher.getOnPhotoTapListener();
	}

	/**
	 * Register a callback to be invoked when the photo is double clicked
	 */
	public void setOnPhotoDoubleClickListener(PhotoAttacher.DoubleClickListener _doubleClickListener) {
		attacher.setOnPhotoDoubleClickListener(_doubleClickListener);
	}

	/**
	 * Register a callback to be invoked when the view is tapped
	 */
	public void setOnViewTapListener(PhotoAttacher.ViewTapListener onViewTapListener) {
		attacher.setOnViewTapListener(onViewTapListener);
	}

	public PhotoAttacher.ViewTapListener getOnViewTapListener() {
		return attacher.getOnViewTapListener();
	}

	/**
	 * Sets the current Photo's scale level
	 */
	public void setScale(float scale) {
		attacher.setScale(scale);
	}

	/**
	 * Sets the current Photo's scale level
	 * 
	 * @param scale
	 *            the current Photo's scale
	 * @param animate
	 *            whether to animate the scale change
	 */
	public void setScaleAnimated(float scale, boolean animate) {
		attacher.setScale(scale, animate);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (null != attacher) {
			attacher.setScaleType(scaleType);
		} else {
			// Kept until init creates the attacher and applies it.
			pendingScaleType = scaleType;
		}

	}

	/**
	 * Controls whether the image is zoomable
	 */
	public void setZoomable(boolean zoomable) {
		attacher.setZoomable(zoomable);
	}

	/**
	 * Returns a bitmap of the visible area of the image
	 */
	public Bitmap getVisibleRectangleBitmap() {
		return attacher.getVisibleRectangleBitmap();
	}

	/**
	 * Sets the duration of the zoom transition
	 */
	public void setZoomTransitionDuration(int milliseconds) {
		attacher.setZoomTransitionDuration(milliseconds);
	}

	/**
	 * Sets the listener for double-tap gestures
	 */
	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
		attacher.setOnDoubleTapListener(onDoubleTapListener);
	}

	/**
	 * Allows you to set your listener to receive callback when the scale
	 * changes
	 */
	public void setOnScaleChangeListener(PhotoAttacher.ScaleChangeListener onScaleChangeListener) {
		attacher.setOnScaleChangeListener(onScaleChangeListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// After cleanup the attacher may lose its image view. init on the next attach then builds
		// a new one, so a re-attached view still zooms.
		attacher.cleanup();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		// Runs before super so the attacher exists for the rest of attach handling.
		init();
		super.onAttachedToWindow();
	}

}
