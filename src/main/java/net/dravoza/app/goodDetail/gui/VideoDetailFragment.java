/*
 * Shows one video in a goods detail page with a cover image and a full-screen button. newInstance
 * packs the cover url, VideoInfo and a hide-full-screen flag into arguments, onCreate unpacks
 * them, and onCreateView builds the player and controller in initPlayer before setting
 * viewCreated. Playback is paused, resumed and released through the VideoPlayerManager singleton,
 * driven by visibility hints, onPause and onDestroy. Full-screen clicks go from the controller to
 * a listener that the host sets.
 */
package net.dravoza.app.goodDetail.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;

import net.dravoza.app.R;
import net.dravoza.app.activity.presenter.VideoThumbnails;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.video.NiceVideoPlayer;
import net.dravoza.app.goodDetail.video.VideoController;
import net.dravoza.app.goodDetail.video.VideoPlayerManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoDetailFragment extends RxFragment {

    private VideoController videoController;
    private NiceVideoPlayer videoPlayer;
    private GoodsDetailBean.InfoBean.VideoInfo videoInfo;
    private String picUrl;
    /**
     * Guards setUserVisibleHint, which can arrive before onCreateView while the player does not
     * exist yet.
     */
    private boolean viewCreated;
    /**
     * True only while this fragment, not the user, has paused playback because the page was
     * hidden, so visibility can undo just that pause.
     */
    private boolean pausedByVisibility;
    private View.OnClickListener fullScreenListener;

    /**
     * Only full_screen clicks are passed on, and nothing happens until setFullScreenListener has
     * been called.
     */
    private VideoController.ControllerListener controllerListener = new VideoController.ControllerListener() {
        @Override
        public void onControllerClick(View v) {
            if (v.getId() == R.id.full_screen && fullScreenListener != null) {
                fullScreenListener.onClick(v);
            }
        }
    };
    private boolean hideFullScreen;

    public static VideoDetailFragment newInstance(String pic, GoodsDetailBean.InfoBean.VideoInfo videoInfo) {
        return newInstance(pic, videoInfo, false);
    }

    /**
     * The imageView argument is stored as "hideFull"; VideoInfo goes in with putSerializable and
     * is read back with getSerializable in onCreate.
     */
    public static VideoDetailFragment newInstance(String pic, GoodsDetailBean.InfoBean.VideoInfo videoInfo, boolean imageView) {
        Bundle bundle = new Bundle();
        bundle.putString("picUrl", pic);
        bundle.putSerializable("videoInfo", videoInfo);
        bundle.putBoolean("hideFull", imageView);
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picUrl = getArguments().getString("picUrl");
        videoInfo = (GoodsDetailBean.InfoBean.VideoInfo) getArguments().getSerializable("videoInfo");
        // Defaults to false, which keeps the full-screen button shown.
        hideFullScreen = getArguments().getBoolean("hideFull", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_detail, null);
        initPlayer(rootView);
        viewCreated = true;
        return rootView;
    }

    @Override
    protected void onPageStart() {

    }

    @Override
    protected void onPageEnd() {

    }

    private void initPlayer(View rootView) {
        videoPlayer = rootView.findViewById(R.id.nice_video_player);
        videoPlayer.setPlayerType(222);
        videoPlayer.setResumeFromLastPosition(false);
        final String url;
        if (videoInfo == null) {
            // fallback sample video when no video info was passed
            url = "http://media.example/wps/wp-content/uploads/2017/05/2017-05-17_17-33-30.mp4";
        } else {
            url = videoInfo.url;
        }
        // The same url goes to both the player and the controller's download url; a video size is
        // set only when VideoInfo exists.
        videoPlayer.setUp(url, null);
        videoController = new VideoController(getActivity());
        videoController.setVideoDownloadUrl(url);
        if (videoInfo != null) {
            videoController.setVideoSize(videoInfo.size);
        }
        if (TextUtils.isEmpty(picUrl)) {
            // no cover picture: build a thumbnail from the video off the main thread
            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    subscriber.onNext(VideoThumbnails.createVideoThumbnail(url, 1));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    setThumbnail((Bitmap) o);
                }

                public void setThumbnail(Bitmap bitmap) {
                    videoController.getThumbImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                    videoController.getThumbImageView().setImageBitmap(bitmap);
                }
            });
        } else {
            videoController.getThumbImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(this, picUrl, 1, videoController.getThumbImageView());
        }
        // The click listener and the hide flag are applied after the controller is attached to the
        // player.
        videoPlayer.setController(videoController);
        videoController.setOnBtnClickListener(controllerListener);
        if (hideFullScreen) {
            videoController.hideFullScreenButton();
        }
    }

    /**
     * Before onCreateView the controller is null, so this setter and setFullScreenHidden do
     * nothing, and getBottomView returns null.
     */
    public void setPageIndexView(TextView pageIndexView) {
        if (videoController != null) {
            videoController.setPageIndexView(pageIndexView);
        }
    }

    public View getBottomView() {
        return videoController != null ? videoController.getmBottom() : null;
    }


    /**
     * Example: the page is playing and the user swipes away, so isVisibleToUser is false and
     * isPlaying is true; the flag is set and the video pauses. When the user swipes back the flag
     * is cleared and playback resumes. If the user had paused it first, isPlaying is false, the
     * flag stays false and nothing resumes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser) {
                if (pausedByVisibility) {
                    pausedByVisibility = false;
                    VideoPlayerManager.getInstance().resumeVideoPlayer();
                }
            } else {
                if (VideoPlayerManager.getInstance().isPlaying()) {
                    pausedByVisibility = true;
                    VideoPlayerManager.getInstance().pauseVideoPlayer();
                }
            }
        }
    }

    public void setFullScreenListener(View.OnClickListener onClickListener) {
        this.fullScreenListener = onClickListener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops a later visibility hint from resuming playback that onPause
        // stopped.
        pausedByVisibility = false;
        VideoPlayerManager.getInstance().pauseVideoPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player held by the shared manager when this fragment is destroyed.
        VideoPlayerManager.getInstance().releaseVideoPlayer();
    }

    public void setFullScreenHidden(boolean fullScreenHidden) {
        if (videoController != null) {
            videoController.setFullScreenHidden(fullScreenHidden);
        }
    }
}
