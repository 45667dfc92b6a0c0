/*
 * Tracks the single NiceVideoPlayer that is current, app-wide, through an eagerly built singleton.
 * Players register themselves on start, and pages then call pause, resume or release here without
 * holding a reference to the player.
 */
package net.dravoza.app.goodDetail.video;

/**
 * Keeps the one NiceVideoPlayer that plays at a time, so a page can pause, resume or release it.
 */
public class VideoPlayerManager {
    /**
     * Created at class load, so getInstance needs no locking. It is only meant to be touched from
     * the main thread, like the views it holds.
     */
    private static final VideoPlayerManager sInstance = new VideoPlayerManager();
    private NiceVideoPlayer currentPlayer;

    private VideoPlayerManager() {
    }

    public static VideoPlayerManager getInstance() {
        return sInstance;
    }

    /** Makes player the current one, releasing a different player that was current. */
    public void setCurrentPlayer(NiceVideoPlayer player) {
        // The identity check keeps a player from releasing itself when start() is called on it
        // again.
        if (currentPlayer != player) {
            releaseVideoPlayer();
            currentPlayer = player;
        }
    }

    public boolean isPlaying() {
        return currentPlayer != null && currentPlayer.isPlaying();
    }

    public void pauseVideoPlayer() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void resumeVideoPlayer() {
        if (currentPlayer != null) {
            // restart() is a no-op once the player has been released, so resume only works after a
            // pause.
            currentPlayer.restart();
        }
    }

    public void releaseVideoPlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            // Clearing the reference drops the view, so a destroyed page is not kept alive.
            currentPlayer = null;
        }
    }
}
