package cc.sylerel.framework.floatballplugin.newcenter;

import android.app.Activity;
import android.graphics.Bitmap;

import cc.sylerel.publicclass.callback.IPublicCallback;

/** Keeps the game's float ball and shows its bubble. */
public class FloatBallManager {

	private static Activity sActivity;
	private static FloatBall sFloatBall;

	public static void InitFloatBall(Activity activity, Bitmap icon) {
		// An earlier ball comes off the screen first, so no ball is left behind when a new one is
		// set up.
		destroyFloatBall();
		sActivity = activity;
		sFloatBall = new FloatBall(activity, icon);
	}

	public static FloatBall getCurrentFloatBall() {
		return sFloatBall;
	}

	public static void showFloatBall(Bitmap icon) {
		// InitFloatBall must have run first; sFloatBall is used directly.
		sFloatBall.setIcon(icon);
		showFloatBall();
	}

	public static void showFloatBall() {
		sFloatBall.show();
	}

	/** Takes the ball and its bubble off the screen. */
	public static void hideFloatBall() {
		// The bubble goes first, so it never stays on screen after its ball.
		FloatBallBubbleView.getInstance().removeBubbleView();
		sFloatBall.hide();
	}

	public static void logoutHideFloatBall() {
		hideFloatBall();
	}

	public static void destroyFloatBall() {
		if (sFloatBall != null) {
			hideFloatBall();
		}
		// Cleared even when already null, so destroy can run any number of times.
		sFloatBall = null;
		sActivity = null;
	}

	public static void setDotVis(boolean isVis, String dotPeriod) {
		sFloatBall.setDotVis(isVis);
	}

	public static boolean isShowDot() {
		return sFloatBall != null && sFloatBall.isShowDot();
	}

	/** Shows content beside the ball for showTime ms; callback hears 0 not shown, 1 shown, 2 icon, 3 bubble. */
	public static void showBubbleView(String content, long showTime, int msgId, int openType, IPublicCallback callback) {
		final FloatBallBubbleView bubble = FloatBallBubbleView.getInstance();
		// The bubble is built in the Activity of the last InitFloatBall and placed by the ball's
		// bubbleParams, so it takes the ball's current edge and height.
		bubble.initView(sActivity);
		bubble.setMsgId(msgId);
		bubble.setOpenType(openType);
		bubble.setPublicCallback(callback);
		bubble.setOnClickCallback(new IBubbleClickCallback() {

			@Override
			public void onBubbleClick() {
				// A tap on the bubble removes it.
				bubble.removeBubbleView();
			}

			@Override
			public void onIconClick() {
				// the public callback has heard of it (2); no menu opens yet
			}
		});
		bubble.showContentText(content, sFloatBall.bubbleParams(), showTime);
	}
}
