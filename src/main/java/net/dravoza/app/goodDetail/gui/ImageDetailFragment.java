/*
 * Shows one image whose URL comes from newInstance's arguments. onCreateView loads the image into
 * a stretched ImageView and forwards taps to an optional listener supplied by the host.
 */
package net.dravoza.app.goodDetail.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;

import net.dravoza.app.R;

public class ImageDetailFragment extends RxFragment implements View.OnClickListener {
    private View.OnClickListener clickListener;

    public static ImageDetailFragment newInstance(String url) {
        final Bundle args = new Bundle();
        final ImageDetailFragment fragment = new ImageDetailFragment();
        args.putString("picUrl",url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_image_detail, null);
        // The layout root must be an ImageView. FIT_XY stretches the image to the view bounds and
        // ignores the aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String imageUrl = getArguments().getString("picUrl");
        // Shows default_juanpi while the image loads and load_failed if loading fails.
        ImageLoader.getInstance().loadImage(getContext(),imageUrl,R.drawable.default_juanpi,R.drawable.load_failed,imageView);
        imageView.setOnClickListener(this);
        return imageView;
    }

    @Override
    protected void onPageStart() {

    }

    @Override
    protected void onPageEnd() {

    }

    @Override
    public void onClick(View v) {
        // If no listener has been set through setClickListener, taps are ignored.
        if(clickListener!=null){
            clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
