package cc.sylerel.framework.floatballplugin.newcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line TextView whose marquee scrolls without focus. */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Always reports focus, because a TextView's marquee runs only while the view is focused.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
