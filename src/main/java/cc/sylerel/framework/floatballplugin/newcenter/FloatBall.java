/*
 * Draws the float ball as a small window over the game: a 40 dp icon with a hidden red dot,
 * starting at the left edge. show and hide add and remove the window at most once each, tracked by
 * mAdded. A drag moves it under the finger, and on release it snaps to the nearer side, which
 * bubbleParams then copies.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.publicclass.publicutils.Utils;

/**
 * The float ball: its icon and red dot in the Activity's window manager, at the left (location 1)
 * or right (2) edge; dragged and let go, it sticks to the nearer edge.
 */
public class FloatBall extends FrameLayout {

	private final WindowManager mWindowManager;
	private final WindowManager.LayoutParams mParams;
	private final ImageView mIcon;
	private final View mDot;
	private boolean mAdded = false;
	/**
	 * 1 for the left edge, 2 for the right; it changes only when a drag ends.
	 */
	private int mLocation = 1;

	public FloatBall(Activity activity, Bitmap icon) {
		super(activity);
		mWindowManager = activity.getWindowManager();
		int size = (int) Utils.dpToPx(activity, 40);
		mIcon = new ImageView(activity);
		mIcon.setImageBitmap(icon);
		addView(mIcon, new LayoutParams(size, size));
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.RED);
		mDot = new View(activity);
		mDot.setBackground(dot);
		mDot.setVisibility(GONE);
		int dotSize = (int) Utils.dpToPx(activity, 10);
		addView(mDot, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT));
		mParams = windowParams(size, size);
		// If dpToPx gives 80 px for the ball, it starts 160 px below the top.
		mParams.y = size * 2;
	}

	/** Layout params of a window over the game that leaves the game its input. */
	private static WindowManager.LayoutParams windowParams(int width, int height) {
		// Not focusable, so keys stay with the game; not touch modal, so touches outside the ball
		// reach the windows behind it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		return params;
	}

	/** Params for a bubble at the ball's edge and height. */
	public WindowManager.LayoutParams bubbleParams() {
		WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Same gravity and y as the ball, with x left at 0, so the bubble sits at the ball's edge.
		params.gravity = mParams.gravity;
		params.y = mParams.y;
		return params;
	}

	public void setIcon(Bitmap icon) {
		mIcon.setImageBitmap(icon);
	}

	public void show() {
		if (!mAdded) {
			mWindowManager.addView(this, mParams);
			mAdded = true;
		}
		setVisibility(VISIBLE);
	}

	public void hide() {
		if (mAdded) {
			// Cleared before the remove, so a failing remove still marks the ball as not added and
			// show can add it again.
			mAdded = false;
			try {
				mWindowManager.removeViewImmediate(this);
			} catch (Exception e) {
				// its window went with an Activity that ended without onDestroy
				AKLogUtil.e("float ball: " + e);
			}
		}
	}

	public boolean isVisible() {
		return mAdded && getVisibility() == VISIBLE;
	}

	public int getLocation() {
		return mLocation;
	}

	public void setVis(int visibility) {
		setVisibility(visibility);
	}

	public void setDotVis(boolean isVis) {
		mDot.setVisibility(isVis ? VISIBLE : GONE);
	}

	public boolean isShowDot() {
		return mDot.getVisibility() == VISIBLE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mParams.gravity = Gravity.TOP | Gravity.LEFT;
			// Centers the ball under the finger; gravity goes back to top-left so x counts from
			// the left edge, even after a right-edge snap.
			mParams.x = (int) event.getRawX() - getWidth() / 2;
			mParams.y = (int) event.getRawY() - getHeight() / 2;
			mWindowManager.updateViewLayout(this, mParams);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Example: on a 1080 px wide screen, letting go at x 500 gives location 1 and left
			// gravity, and at 600 it gives location 2 and right gravity.
			mLocation = event.getRawX() < getResources().getDisplayMetrics().widthPixels / 2 ? 1 : 2;
			mParams.gravity = Gravity.TOP | (mLocation == 1 ? Gravity.LEFT : Gravity.RIGHT);
			// With right gravity x counts from the right edge, so 0 puts the ball flush against
			// whichever edge was chosen.
			mParams.x = 0;
			mWindowManager.updateViewLayout(this, mParams);
		}
		return true;
	}
}
