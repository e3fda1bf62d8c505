package cc.sylerel.framework.floatballplugin.newcenter;

/** Taps on the float ball's bubble. */
public interface IBubbleClickCallback {

	/**
	 * Two taps are told apart: one on the bubble itself and one on its icon.
	 */
	void onBubbleClick();

	void onIconClick();
}
