/*
 * Adapts the float ball plugin interface to FloatBallManager and MenuManager, catching each call's
 * exceptions and printing them instead of passing them to the caller. initFloatBall builds the
 * ball from the SDK's current activity. It also registers a lifecycle plugin that destroys the
 * ball, forwards activity results to the menu background and loads two menu settings from the init
 * response. The icon is chosen again from platform configuration each time the ball is built or
 * shown.
 */
package cc.sylerel.framework.floatballplugin.newcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.sylerel.framework.floatballplugin.newcenter.menu.MenuBackgroundCls;
import cc.sylerel.framework.floatballplugin.newcenter.menu.MenuManager;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.callback.IPublicCallback;
import cc.sylerel.publicclass.floatball.plugin.IFloatBallPlugin;

import org.json.JSONObject;

public class ImplFloatBallPlugin implements IFloatBallPlugin {

	/**
	 * Only assigned at its declaration here, so showFloatBall always takes the branch that
	 * rebuilds the icon.
	 */
	private boolean isCheck = true;

	@Override
	public void initFloatBall(Context context) {
		try {
			// The context argument is ignored; the ball attaches to the activity held by AkSDK.
			Activity activity = AkSDK.getInstance().getActivity();
			Bitmap btIcon = getBitmap();
			FloatBallManager.InitFloatBall(activity, btIcon);
			// 注册生命周期回调
			AkPublicPlugin.getInstance().addPlugin(new ImpPublicPlugin());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the default panda drawable, then decodes again and replaces it when the AK_NOMARKED
	 * config value is exactly "jimi"; any other value, including the default, keeps the panda
	 * icon.
	 */
	public static Bitmap getBitmap() {
		Activity activity = AkSDK.getInstance().getActivity();
		String icon = "dkm_icon_panda";
		Bitmap btIcon = BitmapFactory.decodeResource(activity.getResources(), ResourcesUtil.getDrawableId(activity, icon));
		String nomarked = PlatformConfig.getInstance().getData(
                "AK_NOMARKED", "");
		if("jimi".equals(nomarked)){
			icon = "dkm_icon_jimi";
			btIcon = BitmapFactory.decodeResource(activity.getResources(), ResourcesUtil.getDrawableId(activity, icon));
		}
		return btIcon;
	}

	@Override
	public void showFloatBall(Activity activity) {
		try{
			// Each show first calls logoutHideFloatBall, then shows with a freshly decoded icon,
			// so a changed AK_NOMARKED value takes effect on the next show.
			FloatBallManager.logoutHideFloatBall();
			if (isCheck) {
				Bitmap btIcon = getBitmap();
				FloatBallManager.showFloatBall(btIcon);
			} else {
				FloatBallManager.showFloatBall();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void closeFloatBall() {
		try{
			FloatBallManager.hideFloatBall();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void destroyFloatBall() {
		try{
			FloatBallManager.destroyFloatBall();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setDotVis(boolean isVis, String dotPeriod) {
		try{
			FloatBallManager.setDotVis(isVis, dotPeriod);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean isShowDot() {
		// Stays false when the manager throws.
		boolean isShowDot =false;
		try{
			isShowDot =FloatBallManager.isShowDot();
		}catch (Exception e){
			e.printStackTrace();
		}
		return isShowDot;
	}

	@Override
	public void floatStart() {
		try{
			MenuManager.onStart();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void floatPause() {
		try{
			MenuManager.onPause();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void showBubbleView(String content, long showTime, int msgId, int openType,IPublicCallback callback) {
		try {
			FloatBallManager.showBubbleView(content, showTime, msgId, openType,callback);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static class ImpPublicPlugin extends IPublicPlugin {

		@Override
		public void onDestroy() {
			// When the host is destroyed, the float ball is torn down with it.
			FloatBallManager.destroyFloatBall();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			MenuBackgroundCls.getInstance().onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * 初始化成功后读取菜单配置：修改密码方式与用户中心首个打开页面
		 */
		@Override
		public void initSuccessData(JSONObject jsObj) {
			super.initSuccessData(jsObj);
			// Both settings default to "1". getJSONObject throws when "data" is missing, which
			// leaves both defaults; a value read before a later failure is kept. The values are
			// passed to the menu background even when parsing fails.
			String open_phone_edit_pass = "1";
			String go_to_user_center_page = "1";

			try {
				JSONObject jsObjData = jsObj.getJSONObject("data");
				if( jsObjData.has("open_phone_edit_pass")) {
					open_phone_edit_pass = jsObjData.getString("open_phone_edit_pass");
				}else {
					open_phone_edit_pass = "1";
				}
				if( jsObjData.has("go_to_user_center_page")) {
					go_to_user_center_page = jsObjData.getString("go_to_user_center_page");
				}else {
					go_to_user_center_page = "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			MenuBackgroundCls.getInstance().setMenuUserPswModifyToPhone( open_phone_edit_pass);
			MenuBackgroundCls.getInstance().setFirstOpenPage(go_to_user_center_page);
		}
	}
}
