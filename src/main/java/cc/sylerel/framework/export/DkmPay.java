package cc.sylerel.framework.export;

import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;

/** What the pay side may change outside itself. */
public class DkmPay {

    /** Shows or hides the float ball. */
    public static void setServiceViewVisible(boolean visible) {
        // Without a float ball this does nothing, since FloatBallManager uses its ball without a
        // check.
        if (FloatBallManager.getCurrentFloatBall() == null) {
            return;
        }
        if (visible) {
            FloatBallManager.showFloatBall();
        } else {
            FloatBallManager.hideFloatBall();
        }
    }
}
