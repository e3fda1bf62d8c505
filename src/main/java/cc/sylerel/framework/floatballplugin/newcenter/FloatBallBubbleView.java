/*
 * Shows a short text bubble next to the current float ball as its own window, then removes it
 * after a delay. initView inflates a left and a right bubble layout once and wires their clicks.
 * showContentText picks a layout by the ball's side, adds it through the WindowManager and arms a
 * Timer whose task removes it. removeBubbleView stops that timer and detaches both windows.
 * Outcomes reach the IPublicCallback as codes: 0 when nothing was shown, 1 when shown, 2 for an
 * icon click and 3 for a bubble click. initView must run before showing, since it sets the
 * context, window manager and views.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.publicclass.callback.IPublicCallback;
import cc.sylerel.publicclass.dkm.event.DkmUpdataEventCls;
import cc.sylerel.publicclass.publicutils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球气泡视图
 */
public class FloatBallBubbleView {
	
	private Context mContext;
	/**
	 * Eagerly created singleton, so every caller of getInstance shares the views, callbacks and
	 * timer below.
	 */
	private static final FloatBallBubbleView INSTANCE = new FloatBallBubbleView();
	private View mLeftRootView;
	private TextView mLeftContentView;
	private View mRightRootView;
	private TextView mRightContentView;

	private View mLeftIcon;
	private View mRightIcon;
	
	private WindowManager mWindowManager;

	private IBubbleClickCallback mCallback;
	private IPublicCallback mPublicCallback;

	/**
	 * Timer and task of the bubble currently on screen; both are null when no removal is pending.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private int msgId;
	/**
	 * Read in showContentText: only type 0 records the open_email_bubble_success event after a
	 * successful show.
	 */
	private int mOpenType;
	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public void setOpenType(int openType) {
		mOpenType = openType;
	}

	public int getOpenType() {
		return mOpenType;
	}
	public static FloatBallBubbleView getInstance() {
		return INSTANCE;
	}
	private View rl_container_menu_bubble_left;
	private View rl_container_menu_bubble_right;
	private FloatBallBubbleView() {
	}
	/**
	 * 为 true 时气泡图标占位宽度为 15dp，否则为 40dp
	 */
	private boolean marginMark = false;

	/**
	 * On each side, a container click reports 3 and then calls onBubbleClick, and an icon click
	 * reports 2 and then calls onIconClick. Nothing is reported unless an IBubbleClickCallback is
	 * set. A failure while looking up resources is only logged, and the fields not yet assigned
	 * stay null.
	 */
	public void initView(Context context) {
		this.mContext = context;
		this.mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		
		try {
			int rootViewId = ResourcesUtil.getLayoutId(mContext, "dkm_menu_layout_bubble_left");
			mLeftRootView = View.inflate(mContext, rootViewId, null);
			mLeftIcon = mLeftRootView.findViewById(ResourcesUtil.getViewID(mContext, "view_menu_bubble_left_icon"));
			// The cast requires the layout's text view to be a MarqueeTextView; any other type
			// throws ClassCastException, which the catch below logs.
			mLeftContentView = (MarqueeTextView) mLeftRootView.findViewById(ResourcesUtil.getViewID(mContext, "tv_menu_bubble_left"));

			rl_container_menu_bubble_left = mLeftRootView.findViewById(ResourcesUtil.getViewID(mContext, "rl_container_menu_bubble_left"));
			// 气泡点击
			rl_container_menu_bubble_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mCallback!=null){
						if(mPublicCallback!=null){
							mPublicCallback.onResult(3);
						}
						mCallback.onBubbleClick();
					}
				}
			});
			// 图标点击
			mLeftIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mCallback!=null){
						if(mPublicCallback!=null){
							mPublicCallback.onResult(2);
						}
						mCallback.onIconClick();
					}
				}
			});
			rootViewId = ResourcesUtil.getLayoutId(mContext, "dkm_menu_layout_bubble_right");
			mRightRootView = View.inflate(mContext, rootViewId, null);
			mRightIcon = mRightRootView.findViewById(ResourcesUtil.getViewID(mContext, "view_menu_bubble_right_icon"));
			mRightContentView = (MarqueeTextView) mRightRootView.findViewById(ResourcesUtil.getViewID(mContext, "tv_menu_bubble_right"));
			rl_container_menu_bubble_right = mRightRootView.findViewById(ResourcesUtil.getViewID(mContext, "rl_container_menu_bubble_right"));
			// 气泡点击
			rl_container_menu_bubble_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mCallback!=null){
						if(mPublicCallback!=null){
							mPublicCallback.onResult(3);
						}
						mCallback.onBubbleClick();
					}
				}
			});

			// 图标点击
			mRightIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mCallback!=null){
						if(mPublicCallback!=null){
							mPublicCallback.onResult(2);
						}
						mCallback.onIconClick();
					}
				}
			});

		}

		catch (Exception e) {
			e.printStackTrace();
			Log.e("AkSDK_FloatBall", "冒泡视图初始化失败！");
		}
	}
	
	public void setOnClickCallback(IBubbleClickCallback callback) {
		mCallback = callback;
	}
	
	public void setPublicCallback(IPublicCallback callback) {
		mPublicCallback = callback;
	}


	/**
	 * 在当前悬浮球外围，展示提示语
	 * 
	 * @param content - 提示语内容
	 * @param params - 气泡的布局参数
	 * @param showTime - 气泡展示时间
	 */
	public void showContentText(String content, WindowManager.LayoutParams params, final long showTime) {

		// A missing or hidden ball reports 0 and returns before any view is touched.
		FloatBall fb = FloatBallManager.getCurrentFloatBall();
		if (fb == null) {
			if(mPublicCallback!=null){
				mPublicCallback.onResult(0);
			}
			return;
		}
		if (!fb.isVisible()) {
			if(mPublicCallback!=null){
				mPublicCallback.onResult(0);
			}
			return;
		}
		// 展示语消失
		removeBubbleView();

		View tempView;
		// Location 1 selects the left layout; any other value selects the right one. The icon's
		// width becomes 15 dp when marginMark is set and 40 dp otherwise, converted to pixels for
		// the screen density.
		if (fb.getLocation() == 1) {
			tempView = mLeftRootView;
			mLeftContentView.setText(content);
			if(marginMark){
				ViewGroup.LayoutParams layoutParams = mLeftIcon.getLayoutParams();
				layoutParams.width = (int)Utils.dpToPx(mContext,15);
				mLeftIcon.setLayoutParams(layoutParams);
			}else{
				ViewGroup.LayoutParams layoutParams = mLeftIcon.getLayoutParams();
				layoutParams.width =  (int)Utils.dpToPx(mContext,40);
				mLeftIcon.setLayoutParams(layoutParams);
			}


		} else {
			tempView = mRightRootView;
			mRightContentView.setText(content);
			if(marginMark){
				ViewGroup.LayoutParams layoutParams = mRightIcon.getLayoutParams();
				layoutParams.width = (int)Utils.dpToPx(mContext,15);
				mRightIcon.setLayoutParams(layoutParams);
			}else{
				ViewGroup.LayoutParams layoutParams = mRightIcon.getLayoutParams();
				layoutParams.width = (int)Utils.dpToPx(mContext,40);
				mRightIcon.setLayoutParams(layoutParams);
			}

		}

		try {
		
			// If addView throws, the catch reports 0 and no timer is scheduled.
			mWindowManager.addView(tempView, params);
			mTimer = new Timer();
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so the removal is posted to the
					// main looper, where window views must be changed. For example, with showTime
					// 3000 the bubble is removed about three seconds after it was added.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {	
							removeBubbleView();
							if(fb.isVisible()){
								fb.setVis(View.VISIBLE);
							}
						}
					});
				}
			};
			mTimer.schedule(mTimerTask, showTime);
			if(mPublicCallback!=null){
				mPublicCallback.onResult(1);
			}

			 if(getOpenType()==0){
				DkmUpdataEventCls.trackEvent("open_email_bubble_success", null);
			 }
		} catch (Exception e) {
			if(mPublicCallback!=null){
				mPublicCallback.onResult(0);
			}
		}

	}

	public void setMarginMark(boolean marginMark) {
		this.marginMark = marginMark;
	}

	/**
	 * 移除气泡视图
	 */
	public void removeBubbleView() {
		// Cancelling both the Timer and its task stops a pending removal. Each removeViewImmediate
		// call has its own try block because at most one side is attached, and removing a view
		// that is not attached throws.
		if (mTimer != null)
			mTimer.cancel();
		if (mTimerTask != null)
			mTimerTask.cancel();
		mTimer = null;
		mTimerTask = null;
		try {
			mWindowManager.removeViewImmediate(mLeftRootView);
		} catch (Exception e) {
		}
		try {
			mWindowManager.removeViewImmediate(mRightRootView);
		} catch (Exception e) {
		}

	}
}
