/*
 * Is the single object the game talks to: init reads the platform config into AkSDKConfig,
 * rebuilds the statistics and public plug-in lists, loads an optional float ball and names the
 * user and pay plug-ins, then posts API_Init. Afterwards each game call and Activity lifecycle
 * call is forwarded to the user plug-in, statistics, public plug-ins and float ball as relevant.
 * It keeps the Activity, the game's callback and whether onCreate has run, so init can replay
 * onCreate to plug-ins it loads late. login, pay and the role calls reach whatever plug-ins init
 * named.
 */
package cc.sylerel.openapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.plugin.AkPay;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.plugin.AkUser;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.plugin.IStatistics;
import cc.sylerel.framework.plugin.IUserPlugin;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.checkOrderId;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;
import cc.sylerel.framework.utils.x;
import cc.sylerel.publicclass.floatball.plugin.IFloatBallPlugin;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The game's entry to the SDK. init loads the plug-ins that the platform config names; every other
 * call is handed to them.
 */
public class AkSDK {
    private static AkSDK instance;
    private Activity mActivity;
    private IResultCallback mCallback;
    private IFloatBallPlugin mFloatBall;
    /**
     * Set by onCreate and cleared by onDestroy; tells init whether the Activity's onCreate has
     * already been forwarded.
     */
    private boolean mCreated = false;
    /**
     * The Bundle from the last onCreate, replayed to plug-ins that init loads afterwards; may be
     * null on a first start.
     */
    private Bundle mSavedState;

    public interface ILogoCallback {
        void onFinish();
    }

    public static synchronized AkSDK getInstance() {
        if (instance == null) {
            instance = new AkSDK();
        }
        return instance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** The game's callback; before init, one that only logs. */
    public IResultCallback getResultCallback() {
        // Before init there is no game callback, so a fresh logging callback is made on each call
        // instead of returning null; results sent then, such as paid orders, reach only the log.
        if (mCallback == null) {
            return new IResultCallback() {
                @Override
                public void onResult(int code, JSONObject data) {
                    AKLogUtil.d("onResult before init: " + code + " " + data);
                }
            };
        }
        return mCallback;
    }

    /**
     * Makes the named class with its (Activity) or () constructor; a class that can't be made is
     * logged and gives null.
     */
    public static Object loadPlugin(String className) {
        // Config keys that are empty or missing give an empty name, which is skipped without
        // logging.
        if (className == null || className.trim().length() == 0) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className.trim());
            try {
                // The Activity constructor is tried first and receives the Activity that init
                // stored, which is null if init has not run yet.
                return clazz.getConstructor(Activity.class).newInstance(getInstance().mActivity);
            } catch (NoSuchMethodException e) {
                // Only a missing (Activity) constructor falls back to the no-argument one; any
                // other failure, including one from this fallback, lands in the Throwable catch
                // below.
                return clazz.getConstructor().newInstance();
            }
        } catch (Throwable e) {
            // Catching Throwable also covers errors from class loading and linking, so one bad
            // plug-in name does not stop init.
            AKLogUtil.e("plug-in " + className + " skipped: " + e);
            return null;
        }
    }

    private static String[] list(String key) {
        String value = PlatformConfig.getInstance().getData(key, "");
        // Values are split on commas without trimming; loadPlugin trims each name, and an empty
        // piece such as the middle of "a,,b" is skipped there.
        return value.length() == 0 ? new String[0] : value.split(",");
    }

    public void init(Activity activity, IResultCallback callback) {
        mActivity = activity;
        mCallback = callback;
        // x holds the Application so code without a Context, such as checkOrderId and
        // DownloadManagerProxy, can reach preferences and system services.
        x.setApp(activity.getApplication());
        PlatformConfig config = PlatformConfig.getInstance();
        // The config is loaded before any AK_ value is read; every missing key becomes an empty
        // string.
        config.load();
        AkSDKConfig.AK_GAMEID = config.getData("AK_GAMEID", "");
        AkSDKConfig.AK_PARTNERID = config.getData("AK_PARTNERID", "");
        AkSDKConfig.AK_CHANNEL_ID = config.getData("AK_CHANNEL_ID", "");
        AkSDKConfig.AK_URL = config.getData("AK_URL", "");

        // Clearing the lists first lets init run again without registering the same plug-ins
        // twice.
        AKStatistics.getInstance().clear();
        AkPublicPlugin.getInstance().clear();
        for (String name : list("AK_STATISTICS_PLUGINS")) {
            Object plugin = loadPlugin(name);
            if (plugin instanceof IStatistics) {
                AKStatistics.getInstance().addPlugin((IStatistics) plugin);
            }
        }
        AKStatistics.getInstance().initWithKeyAndChannelId(activity, AkSDKConfig.AK_GAMEID, AkSDKConfig.AK_CHANNEL_ID);
        for (String name : list("AK_PUBLIC_PLUGINS")) {
            Object plugin = loadPlugin(name);
            if (plugin instanceof IPublicPlugin) {
                AkPublicPlugin.getInstance().addPlugin((IPublicPlugin) plugin);
            }
        }
        Object floatBall = loadPlugin(config.getData("AK_FLOAT_PLUGIN", ""));
        // A missing, failed or wrong-type float plug-in leaves mFloatBall null, and the float and
        // lifecycle calls then skip it.
        mFloatBall = floatBall instanceof IFloatBallPlugin ? (IFloatBallPlugin) floatBall : null;
        if (mFloatBall != null) {
            mFloatBall.initFloatBall(activity);
        }
        AkUser.getInstance().setPlugin(config.getData("AK_USER_PLUGIN", ""));
        AkPay.getInstance().setPlugin(config.getData("AK_PAY_PLUGIN", ""));
        AkPublicPlugin.getInstance().initChannel();
        // Plug-ins loaded after the Activity's onCreate still get it.
        if (mCreated) {
            user().onCreate(mSavedState);
            AKStatistics.getInstance().onCreate(mSavedState);
        }
        user().init();

        // API_Init is sent with only the common fields; its whole answer goes to the public
        // plug-ins whether or not state is 1.
        dkmHttp.send("API_Init", null, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                AKLogUtil.d("init answer: " + jsObj);
                AkPublicPlugin.getInstance().initSuccessData(jsObj);
            }
        });
    }

    private IUserPlugin user() {
        return AkUser.getInstance().getPlugin();
    }

    public void login() {
        user().login();
    }

    public void logout() {
        user().logout();
    }

    public void pay(AkPayParam payParam) {
        AkPay.getInstance().getPlugin().pay(payParam);
    }

    public void createRole(AkRoleParam roleParam) {
        // The role is stored before the plug-in call, since user().createRole takes no role
        // argument.
        AkSDKConfig.onCreateRoleInfo = roleParam;
        user().createRole();
        roleEvent(roleParam, "createRole");
    }

    public void enterGame(AkRoleParam roleParam) {
        AkSDKConfig.onEnterRoleInfo = roleParam;
        user().enterGame();
        AkPublicPlugin.getInstance().enterGame();
        roleEvent(roleParam, "enterGame");
    }

    public void roleUpLevel(AkRoleParam roleParam) {
        AkSDKConfig.onLevelUpRoleInfo = roleParam;
        user().roleUpLevel();
        roleEvent(roleParam, "roleUpLevel");
    }

    /**
     * Each role event goes to statistics twice: once with the role and once as a bare event name.
     */
    private void roleEvent(AkRoleParam roleParam, String name) {
        AKStatistics.getInstance().setGameEvent(roleParam, name);
        AKStatistics.getInstance().setEvent(name);
    }

    public void showFloat() {
        user().showFloat();
        if (mFloatBall != null) {
            mFloatBall.showFloatBall(mActivity);
        }
    }

    public void closeFloat() {
        user().closeFloat();
        if (mFloatBall != null) {
            mFloatBall.closeFloatBall();
        }
    }

    /** Shows the asset image over the game for millis, then removes it and calls callback, if any. */
    public void showLogo(Activity activity, String assetName, int millis, final ILogoCallback callback) {
        try (InputStream in = activity.getAssets().open(assetName)) {
            final ImageView logo = new ImageView(activity);
            logo.setImageBitmap(BitmapFactory.decodeStream(in));
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logo.setBackgroundColor(Color.WHITE);
            // The logo is added as a full-size child of the Activity's content view, so it covers
            // the game until removed.
            final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            root.addView(logo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The removal is posted on the main looper after millis milliseconds; with 2000, the
            // logo stays about two seconds.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    root.removeView(logo);
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }, millis);
        } catch (Exception e) {
            // A missing asset or a failed view step still calls callback, so a caller waiting for
            // onFinish is not left waiting.
            AKLogUtil.e("showLogo " + assetName + ": " + e);
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Records the creation and its Bundle so a later init can replay onCreate to newly loaded
        // plug-ins.
        mCreated = true;
        mSavedState = savedInstanceState;
        user().onCreate(savedInstanceState);
        AKStatistics.getInstance().onCreate(savedInstanceState);
    }

    public void onStart() {
        user().onStart();
        AKStatistics.getInstance().onStart();
        if (mFloatBall != null) {
            mFloatBall.floatStart();
        }
    }

    public void onResume() {
        user().onResume();
        AKStatistics.getInstance().onResume();
        // With the config flag on, each resume asks the backend about stored pending orders, so a
        // paid order is delivered when the game comes back to the front.
        if (AkSDKConfig.IscheckOrderonResume) {
            checkOrderId.checkOrderIdStatus();
        }
    }

    public void onPause() {
        user().onPause();
        AKStatistics.getInstance().onPause();
        if (mFloatBall != null) {
            mFloatBall.floatPause();
        }
    }

    public void onStop() {
        user().onStop();
        AKStatistics.getInstance().onStop();
    }

    public void onRestart() {
        user().onRestart();
        AKStatistics.getInstance().onRestart();
    }

    public void onDestroy() {
        user().onDestroy();
        AKStatistics.getInstance().onDestroy();
        AkPublicPlugin.getInstance().onDestroy();
        // Clearing mCreated means a later init will not replay onCreate until a new onCreate
        // arrives.
        mCreated = false;
    }

    public void onNewIntent(Intent intent) {
        user().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        user().onActivityResult(requestCode, resultCode, data);
        AkPublicPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
