/*
 * Defines the float ball that AkSDK creates from its config: initFloatBall at init, show and close
 * from the game's calls, and floatStart and floatPause from the Activity's onStart and onPause.
 */
package cc.sylerel.publicclass.floatball.plugin;

import android.app.Activity;
import android.content.Context;

import cc.sylerel.publicclass.callback.IPublicCallback;

/**
 * The float-ball plug-in that AkSDK loads from the config.
 */
public interface IFloatBallPlugin {

    void initFloatBall(Context context);

    void showFloatBall(Activity activity);

    void closeFloatBall();

    void destroyFloatBall();

    void setDotVis(boolean isVis, String dotPeriod);

    boolean isShowDot();

    void floatStart();

    void floatPause();

    void showBubbleView(String content, long showTime, int msgId, int openType, IPublicCallback callback);
}
