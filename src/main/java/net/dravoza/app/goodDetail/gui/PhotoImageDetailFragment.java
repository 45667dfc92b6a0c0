/*
 * Shows one zoomable image in a full-screen viewer. The URL comes from newInstance's arguments,
 * and onCreateView loads it into a PhotoView and attaches two listeners. A double tap switches the
 * zoom between scale 1 and scale 2, and a single tap finishes the host activity.
 */
package net.dravoza.app.goodDetail.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.view.photoview.PhotoAttacher;
import net.dravoza.app.goodDetail.view.photoview.PhotoView;

public class PhotoImageDetailFragment extends RxFragment {
    PhotoAttacher.DoubleClickListener doubleClickListener = new PhotoAttacher.DoubleClickListener() {
        @Override
        public void onPhotoDoubleClick(View view, MotionEvent e) {
            if (view != null) {
                // Below scale 1.382 the photo animates to 2, otherwise it animates back to 1. For
                // example, 1.0 or a pinch to 1.3 goes to 2, while 2.0 or a pinch to 1.5 returns to
                // 1.
                if (((PhotoView) view).getScale() < 1.382) {
                    ((PhotoView) view).setScaleAnimated(2, true);
                } else {
                    ((PhotoView) view).setScaleAnimated(1, true);

                }
            }

        }
    };



    PhotoAttacher.ViewTapListener tapListener = new PhotoAttacher.ViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            // Guarded because getActivity returns null once the fragment is detached.
            if (PhotoImageDetailFragment.this.getActivity() != null) {
                PhotoImageDetailFragment.this.getActivity().finish();
            }
        }
    };

    public static PhotoImageDetailFragment newInstance(String url) {
        final Bundle args = new Bundle();
        final PhotoImageDetailFragment fragment = new PhotoImageDetailFragment();
        args.putString("picUrl", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root must be a PhotoView, because it is cast to one below to attach the
        // listeners.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_photo_image_detail, null);
        String imageUrl = getArguments().getString("picUrl");
        ImageLoader.getInstance().loadImage(getContext(), imageUrl, R.drawable.default_juanpi, R.drawable.load_failed, imageView);

        ((PhotoView) imageView).setOnViewTapListener(tapListener);
        ((PhotoView) imageView).setOnPhotoDoubleClickListener(doubleClickListener);
        return imageView;
    }

    @Override
    protected void onPageStart() {

    }

    @Override
    protected void onPageEnd() {

    }


}
