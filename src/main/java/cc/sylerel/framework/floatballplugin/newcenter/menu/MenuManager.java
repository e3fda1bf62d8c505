package cc.sylerel.framework.floatballplugin.newcenter.menu;

import android.view.View;

import cc.sylerel.framework.floatballplugin.newcenter.FloatBall;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;

/** Hides the float ball while the game is paused; start brings it back if it was shown. */
public class MenuManager {

	private static boolean sHiddenByPause = false;

	public static void onStart() {
		FloatBall ball = FloatBallManager.getCurrentFloatBall();
		if (sHiddenByPause && ball != null) {
			ball.setVis(View.VISIBLE);
		}
		// Cleared even when there is no ball, so a later start won't show it again.
		sHiddenByPause = false;
	}

	public static void onPause() {
		FloatBall ball = FloatBallManager.getCurrentFloatBall();
		// Remembers whether this pause hid the ball, so start never shows a ball that was already
		// hidden.
		sHiddenByPause = ball != null && ball.isVisible();
		if (sHiddenByPause) {
			ball.setVis(View.GONE);
		}
	}
}
