/*
 * Downloads a plugin APK from a given URL to a fixed path under the storage root and hands it to
 * platformPluginStorage for installation. chooseExecute builds the target path with
 * getPluginApkPath, which creates the two directory levels, and runs a pluginTask off the main
 * thread. The task first sets the outer proxy field if the device is on a mobile network with a
 * default proxy host. It then streams the response body into the file, replacing any earlier copy.
 * onPostExecute reports 0 or 1 with the error message to the callback, and installs the file only
 * on success.
 */
package cc.dkm.framework.recharge.wxpay.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import cc.dkm.framework.recharge.wxpay.IPayCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

@SuppressLint("NewApi")
public class CheckPlugin {
	
	Context context;
	
	/**
	 * This context is the one configureProxy reaches through CheckPlugin.this to get the
	 * connectivity service; the task keeps its own copy for installation.
	 */
	public CheckPlugin(Context context) {
		super();
		this.context = context;
	}

	private static final String PLUGIN_PACKAGE_DIR = "com.baidu.plaformsdk";
	private static final String WX_DIR_NAME = "wxpay";
	
	/**
	 * Both timeouts are in milliseconds, so 10000 gives 10 seconds to connect and 10 seconds for
	 * each read.
	 */
	private int ConnectTimeout = 10000;
	private int ReadTimeout = 10000;
	/**
	 * Left null unless configureProxy finds a mobile connection with a default proxy host; while
	 * null, the connection is opened directly.
	 */
	Proxy proxy = null;
	
	public static final String APK_FILE_NAME = "bdpwxpayplugin.apk";
	
	public void chooseExecute(String downUrl , IPayCallback mPayCallback) {
		String filePath = getPluginApkPath();
		pluginTask mTask =  new pluginTask(context, downUrl, filePath, mPayCallback);
		// From API 11 the task goes to the thread pool so it runs alongside other AsyncTasks
		// instead of queueing behind them on the serial executor; older releases only offer
		// execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mTask.execute();
		}
	}
	
	/**
	 * Builds root, separator, PLUGIN_PACKAGE_DIR, separator, WX_DIR_NAME, separator,
	 * APK_FILE_NAME. Each directory is made with mkdir, which creates no parents, so the outer
	 * level must be created before the inner one.
	 */
	public static String getPluginApkPath() {
		
		StringBuilder path = new StringBuilder(platformPluginStorage.getStorageRoot());
		path.append(File.separator).append(PLUGIN_PACKAGE_DIR);
		

		File target = new File(path.toString());
		if (!target.exists()) {
			target.mkdir();
		}
		path.append(File.separator).append(WX_DIR_NAME);

		File target1 = new File(path.toString());
		if (!target1.exists()) {
			target1.mkdir();
		}

		String pluginPath = path.toString() + File.separator + APK_FILE_NAME;

		return pluginPath;
	}
	
	class pluginTask extends AsyncTask<Void , Void , TaskResult>{
		
		String mFilePath;
		String mUrl;
		private Context context;
		private IPayCallback mCallback;

		public pluginTask(Context context, String mUrl, String mFilePath, IPayCallback mCallback) {
			super();
			this.context = context;
			this.mUrl = mUrl;
			this.mFilePath = mFilePath;
			this.mCallback = mCallback;
		}

		@Override
		protected TaskResult doInBackground(Void... params) {
			
			return downloadPlugin(params);
		}
		
		@Override
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			if(mCallback != null) {
				mCallback.onCallback(result.success ? 0 : 1, result.message);
				if(result.success) {
					platformPluginStorage.installApk(context, mFilePath);
				}
			}
		}
		
		protected TaskResult downloadPlugin(Void ... params) {
			
			// With no one to report to, no download is attempted.
			if(mCallback==null) 
				return null;
			
			TaskResult result = new TaskResult();
			// success turns true only after the whole body has been copied. On IOException the
			// exception message is kept, while on success the message stays null.
			result.success = false;
			configureProxy();
			try {

				URL url = new URL(mUrl);
				HttpURLConnection c = null;
				
				if( proxy != null ){
						c = (HttpURLConnection) url.openConnection(proxy);
				}else{
						c = (HttpURLConnection) url.openConnection();
				}
				
				c.setConnectTimeout(ConnectTimeout);
				c.setReadTimeout(ReadTimeout);
				c.setDoInput(true);
				c.connect();
				// HttpURLConnection throws from getInputStream for an error status such as 404, so
				// that case takes the IOException path and is reported as failure.
				InputStream is = c.getInputStream();

				File filePath = new File(mFilePath);
				// The old file is removed only after the connection has succeeded, so a failed
				// connect leaves the earlier download in place.
				if (filePath.exists()){
					filePath.delete();
				}

				filePath.createNewFile();

				FileOutputStream fos = new FileOutputStream(filePath);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}

				fos.close();
				is.close();
				result.success = true;
			} catch (IOException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			}
			return result;
		}
		
		/*
		 * config the http proxy
		 */
		private void configureProxy()
		{				
			
			ConnectivityManager cm = (ConnectivityManager)CheckPlugin.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo ni = cm.getActiveNetworkInfo();
			
			// Wi-Fi, a missing network or a network that is not ready returns without touching
			// proxy.
			if ( ni == null || // Network OFF
					!ni.isAvailable() || // Network Not Ready
					ni.getType() != ConnectivityManager.TYPE_MOBILE){
				return;
			}
			
			String prxy = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			
			// getDefaultHost gives null when no proxy is configured, and then no Proxy is built.
			if(prxy != null){		
				InetSocketAddress sa = new InetSocketAddress(prxy, port);
				proxy = new Proxy(Proxy.Type.HTTP,sa);
			}
		}
	}
	
	static class TaskResult {
		public TaskResult() {
			super();
		}
		boolean success;
		String message;
	} 
}
