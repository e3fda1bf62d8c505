package cc.sylerel.notice;

import android.app.Dialog;
import android.content.Context;

/** The base of the SDK's dialog pages; keeps the Context it was made with. */
public class AkBaseActivity extends Dialog {
    /**
     * The Context as given; Dialog's getContext() may be a themed wrapper of it.
     */
    protected Context mContext;

    public AkBaseActivity(Context context) {
        super(context);
        mContext = context;
    }

    public AkBaseActivity(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }
}
