/*
 * Small static helpers: one schedules a runnable for the next animation frame, and one pulls the
 * green channel out of a packed ARGB int. On API 16 and later the frame helper uses
 * View.postOnAnimation; older versions fall back to a plain delayed post.
 */
package net.dravoza.app.goodDetail.view.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class CompatUtils {

	public static void postOnAnimation(View view, Runnable runnable) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			postOnAnimationApi16(view, runnable);
		} else {
			// 16 ms approximates one frame at 60 fps.
			view.postDelayed(runnable, 16L);
		}
	}

	@TargetApi(16)
	private static void postOnAnimationApi16(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

	public static int getGreenChannel(int color) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? getGreenChannelHoneycomb(color) : getGreenChannelLegacy(color);
	}

	@TargetApi(5)
	private static int getGreenChannelLegacy(int color) {
		// Masks bits 8–15 and shifts them down; 0xFF12AB34 gives 0xAB = 171. Both variants compute
		// the same value.
		return ((0x0000FF00 & color) >> 8);
	}

	@TargetApi(11)
	private static int getGreenChannelHoneycomb(int color) {
		return ((0x0000FF00 & color) >> 8);
	}
}
