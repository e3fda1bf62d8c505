/*
 * Shows a loading dialog after login, pinned near the top of the screen, with a switch-account
 * button. It reports the outcome once through a callback: code 1 when the timer runs out, code 2
 * when the button is pressed. Show builds the dialog, stores the callback and starts the timer.
 * The click handler and the timer's finish step both cancel the timer, dismiss the dialog and
 * clear the static dialog and button fields, so whichever runs first ends the cycle.
 */
package cc.raltato.yyb.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.utils.ComUtil;
import cc.sylerel.openapi.AkSDK;

import java.util.Timer;
import java.util.TimerTask;

public class YYBloginloadingToast {
    /**
     * Static, so the dialog and button are shared by every instance; the dialog constructor
     * assigns the button.
     */
    private static loginloadingDialog mDialog;
    private boolean blogout = false;
    private static Button btn_dkm_swtich_account;
    private IShowLoginloadingCallBack mCallBack = null;
    private Timer mTimer = null;

    public interface IShowLoginloadingCallBack{
        void onFinished(int err, String msg);
    }

    class loginloadingDialog extends YYBBaseDialog {
        public loginloadingDialog(Context context) {
            super(context);
        }

        public loginloadingDialog(Context context, String userName, int Style) {
            super(context, Style);

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(ResourcesUtil.getLayoutId(context,"dkmyybsdk_toast_account_loginloading" ), null);
            // initListener on the next line needs this static button already set, or
            // setOnClickListener would throw NullPointerException.
            btn_dkm_swtich_account = view.findViewById(ResourcesUtil.getViewID(context,"btn_dkm_swtich_account" ));
            initListener(context);

            setContentView(view);

            Window window = getWindow();
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            int hpi = ComUtil.getHpixels(AkSDK.getInstance().getActivity());
            // Offsets the dialog from the top by a quarter of ComUtil.getHpixels for the SDK
            // activity, e.g. 1920 gives lp.y = 480.
            lp.y = hpi/4;
            window.setAttributes(lp);
        }
    }

    public void Show(Context context, String userName,IShowLoginloadingCallBack callBack) {
        // A Show while the dialog is still showing does nothing, and its callback is dropped.
        if (null == mDialog ||
                !mDialog.isShowing()) {
            blogout = false;
            // The context must be an Activity, or this cast throws ClassCastException.
            mDialog = new loginloadingDialog((Activity)context,
                    userName,
                    ResourcesUtil.getStyleId(context,"popupDialogBlack" ));

            mDialog.show();
            mCallBack = callBack;
            beginTimeTask((Activity)context,btn_dkm_swtich_account,callBack);
        }
    }

    private void initListener(final Context context) {
        btn_dkm_swtich_account.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blogout = true;
                // Stops the countdown, so that its finish can't close the dialog of a later Show.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                if (null != mDialog) {
                    // Reports code 2 with an empty message through the callback stored by Show.
                    mCallBack.onFinished(2,"");
                    mDialog.dismiss();
                    mDialog = null;
                    btn_dkm_swtich_account = null;
                }
            }
        });
    }

    // Ticks once per second; when the countdown runs out, reports the login as finished unless the user switched account.
    private void beginTimeTask(final Activity activity, final Button switchAccountBtn, final IShowLoginloadingCallBack callBack) {
        mTimer = new Timer();
        TimerTask task=new TimerTask(){
            // Starting at 1, the counter reaches 0 on the first tick (1 s) and -1 on the second (2
            // s), so the finish step runs about two seconds after Show.
            int timeValue = 1;
            @Override
            public void run() {
                timeValue--;
                // run() executes on the Timer thread, so dialog and callback work is posted to the
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (timeValue < 0) {
                            if(mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            // blogout is reset by each Show, so code 1 is skipped only when the
                            // button was pressed in this cycle.
                            if (callBack != null && !blogout)
                                callBack.onFinished(1, "");

                            if (null != mDialog) {
                                mDialog.dismiss();
                                mDialog = null;
                                btn_dkm_swtich_account = null;
                            }

                        }
                    }
                });
            }
        };
        // First run after 1000 ms, then every 1000 ms until cancelled.
        mTimer.schedule(task, 1000, 1000);
    }
}
