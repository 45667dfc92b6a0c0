/*
 * Draws the overlay controls of a NiceVideoPlayer entirely in code: a full-size thumbnail, a
 * centred play/pause label and a bottom bar with the size text and a full-screen button.
 * setController wires the player in, and the player then reports state through onPlayStateChanged,
 * which toggles the thumbnail and the label text. Every click reaches the ControllerListener,
 * including play clicks, which first toggle the player. The static play() opens a local file in an
 * external viewer.
 */
package net.dravoza.app.goodDetail.video;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import net.dravoza.app.R;

/**
 * The controls over a NiceVideoPlayer: the thumbnail with a play button, and a bottom bar with the
 * video size and a full-screen button; the pager's page index hides while the bar shows. Clicks on
 * the controls go to the ControllerListener.
 */
public class VideoController extends FrameLayout implements View.OnClickListener {
    /** Where downloaded videos are kept. */
    public static final String videoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "dravoza" + File.separator + "video" + File.separator;

    /**
     * Set only by NiceVideoPlayer.setController. It stays null until then, and play clicks do
     * nothing but notify the listener.
     */
    private NiceVideoPlayer player;
    private ImageView thumbImageView;
    private TextView playButton;
    private LinearLayout mBottom;
    private TextView sizeView;
    private TextView fullScreenButton;
    /**
     * Not owned by this view. Its visibility is only set once, in setPageIndexView.
     */
    private TextView pageIndexView;
    private ControllerListener listener;
    /**
     * Stored for callers. No code shown here reads it back.
     */
    private String videoDownloadUrl;

    public interface ControllerListener {
        /**
         * Receives the clicked view. Compare its id with R.id.full_screen, or use the returned
         * views, to tell the buttons apart.
         */
        void onControllerClick(View v);
    }

    public VideoController(Context context) {
        super(context);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added first, so it sits beneath the play button and the bottom bar.
        addView(thumbImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playButton = new TextView(context);
        playButton.setText("播放");
        playButton.setTextColor(0xFFFFFFFF);
        playButton.setBackgroundColor(0x99000000);
        playButton.setPadding(30, 15, 30, 15);
        // The controller itself is the click handler, and onClick tells the buttons apart by
        // identity.
        playButton.setOnClickListener(this);
        addView(playButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBottom = new LinearLayout(context);
        mBottom.setOrientation(LinearLayout.HORIZONTAL);
        mBottom.setGravity(Gravity.CENTER_VERTICAL);
        mBottom.setBackgroundColor(0x99000000);
        sizeView = new TextView(context);
        sizeView.setTextColor(0xFFFFFFFF);
        // Width 0 with weight 1 lets the size text take all the free width, pushing the
        // full-screen button to the right end.
        mBottom.addView(sizeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        fullScreenButton = new TextView(context);
        // Gives the listener a stable id to recognise the full-screen click.
        fullScreenButton.setId(R.id.full_screen);
        fullScreenButton.setText("全屏");
        fullScreenButton.setTextColor(0xFFFFFFFF);
        fullScreenButton.setPadding(20, 10, 20, 10);
        fullScreenButton.setOnClickListener(this);
        mBottom.addView(fullScreenButton);
        addView(mBottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Package-private because only NiceVideoPlayer.setController should link the two views.
     */
    void setPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    public ImageView getThumbImageView() {
        return thumbImageView;
    }

    public LinearLayout getmBottom() {
        return mBottom;
    }

    public void setVideoDownloadUrl(String videoDownloadUrl) {
        this.videoDownloadUrl = videoDownloadUrl;
    }

    public void setVideoSize(String size) {
        // Null or empty input shows nothing instead of the text "null".
        sizeView.setText(TextUtils.isEmpty(size) ? "" : size);
    }

    public void setOnBtnClickListener(ControllerListener listener) {
        this.listener = listener;
    }

    public void hideFullScreenButton() {
        fullScreenButton.setVisibility(GONE);
    }

    /**
     * Unlike hideFullScreenButton, this can also show the button again.
     */
    public void setFullScreenHidden(boolean hidden) {
        fullScreenButton.setVisibility(hidden ? GONE : VISIBLE);
    }

    /**
     * Keeps the page index view where it is: it shows while the bottom bar hides and hides while
     * the bar shows.
     */
    public void setPageIndexView(TextView pageIndexView) {
        // The visibility is computed only at this call. Later changes to the bottom bar's
        // visibility are not mirrored.
        this.pageIndexView = pageIndexView;
        if (pageIndexView != null) {
            pageIndexView.setVisibility(mBottom.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    /** Called by the player: the thumbnail and play button show while not playing. */
    void onPlayStateChanged(boolean playing) {
        // The thumbnail covers the surface whenever no frames are playing, including after release
        // or completion.
        thumbImageView.setVisibility(playing ? GONE : VISIBLE);
        playButton.setText(playing ? "暂停" : "播放");
    }

    @Override
    public void onClick(View v) {
        // Both start and pause are safe to call in any state: start prepares lazily, and pause
        // checks isPlaying first.
        if (v == playButton && player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        }
        // Runs after the play toggle, so the listener already sees the new play state.
        if (listener != null) {
            listener.onControllerClick(v);
        }
    }

    /** Opens a downloaded video file in the system's video player. */
    public static void play(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        // Needed because the context may not be an Activity, for example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
