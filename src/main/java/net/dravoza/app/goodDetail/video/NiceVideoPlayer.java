/*
 * Plays a remote video inside a layout, with a controller overlay on top of a SurfaceView. setUp
 * stores the url and headers, and start() lazily builds a MediaPlayer that prepares
 * asynchronously. Two flags, prepared and startWhenPrepared, decide whether a start or pause call
 * acts now or is deferred until preparation ends. Every start registers this view with
 * VideoPlayerManager, which releases any other player that was current. release() drops the
 * MediaPlayer but keeps lastPosition, so the next start builds a new player and seeks back to
 * where it stopped.
 */
package net.dravoza.app.goodDetail.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * A video view: a SurfaceView played by a MediaPlayer, with a VideoController laid over it. The
 * player is prepared on the first start() and registered with VideoPlayerManager.
 */
public class NiceVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private VideoController controller;
    private String url;
    private Map<String, String> headers;
    private int playerType;
    /**
     * When true, onPrepared seeks to lastPosition before playing. That covers a player rebuilt
     * after release().
     */
    private boolean resumeFromLastPosition = true;
    /**
     * Milliseconds. Set by pause() and by release() when prepared, reset to 0 on completion so a
     * finished video starts over.
     */
    private int lastPosition;
    /**
     * False until onPrepared runs. Only when it is true may the MediaPlayer be queried or started
     * directly.
     */
    private boolean prepared;
    /**
     * Records whether a start was asked for while preparation was still pending. pause() clears
     * it, so a pause during preparation keeps the video from starting when it becomes ready.
     */
    private boolean startWhenPrepared;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // Surface lifetime callbacks attach and detach the display, because the surface may not
        // exist yet when start() runs.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setResumeFromLastPosition(boolean resumeFromLastPosition) {
        this.resumeFromLastPosition = resumeFromLastPosition;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(VideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        // Back-reference so the controller's play button can call start()/pause() on this view.
        controller.setPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isPlaying() {
        // Checks prepared first, because calling isPlaying on an unprepared or released
        // MediaPlayer is not allowed.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Prepares the url and plays it once ready. */
    public void start() {
        // Runs on every start. If another player was current, the manager releases it here, so
        // only one video plays at a time.
        VideoPlayerManager.getInstance().setCurrentPlayer(this);
        // First start, or first start after release(): build and configure a fresh player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // A fresh player starts at 0, so the saved position is restored here, before
                    // start, once seeking is possible.
                    if (resumeFromLastPosition && lastPosition > 0) {
                        mp.seekTo(lastPosition);
                    }
                    if (startWhenPrepared) {
                        mp.start();
                        if (controller != null) controller.onPlayStateChanged(true);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing the position means a later rebuild of the player begins from the
                    // start, not from the end.
                    lastPosition = 0;
                    if (controller != null) controller.onPlayStateChanged(false);
                }
            });
            try {
                mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
                // The surface may not be created yet. In that case surfaceCreated attaches the
                // display later.
                if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                }
                // Set before prepareAsync so onPrepared starts playback as soon as it fires.
                startWhenPrepared = true;
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                // A bad url or data source leaves no half-built player: release() nulls it and
                // resets both flags.
                release();
            }
        } else if (prepared) {
            mediaPlayer.start();
            if (controller != null) controller.onPlayStateChanged(true);
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            // Saved on pause so a later release and rebuild can resume here.
            lastPosition = mediaPlayer.getCurrentPosition();
            if (controller != null) controller.onPlayStateChanged(false);
        }
        startWhenPrepared = false;
    }

    /** Plays again after pause(); does nothing when nothing was started. */
    public void restart() {
        // Only resumes a player that still exists. After release() the MediaPlayer is null, so
        // this is a no-op, and the manager's resume does nothing for a released player.
        if (mediaPlayer != null) {
            start();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            // The position is only readable from a prepared player. Otherwise the earlier
            // lastPosition is kept.
            if (prepared) {
                lastPosition = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.release();
            // Nulling the field is what makes the next start() build a new player.
            mediaPlayer = null;
        }
        prepared = false;
        startWhenPrepared = false;
        // Lets the controller show the thumbnail and play label again.
        if (controller != null) controller.onPlayStateChanged(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Covers a player that was created before the surface existed, or a surface rebuilt
            // after being destroyed.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaches the dead surface so the player never draws into it.
            mediaPlayer.setDisplay(null);
        }
    }
}
