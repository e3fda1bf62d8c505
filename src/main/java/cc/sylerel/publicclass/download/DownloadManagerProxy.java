/*
 * Builds a DownloadManager request from a URL, an optional title and description, and a
 * notification choice, then enqueues it through the Application's system service and returns the
 * id the system assigns.
 */
package cc.sylerel.publicclass.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.utils.x;

/** Hands downloads to Android's DownloadManager. */
public class DownloadManagerProxy {

    /** Enqueues url; notify keeps the system notification when it is done. Gives the download's id. */
    public static long startDownload(String url, boolean notify, int type, int flag, String title, String desc) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (notify) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // title and desc must not be null; an empty one leaves the system's default in place.
        if (title.length() > 0) {
            request.setTitle(title);
        }
        if (desc.length() > 0) {
            request.setDescription(desc);
        }
        // Uses the Application held by x, so AkSDK.init must have run first.
        DownloadManager manager = (DownloadManager) x.app().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        AKLogUtil.d("download " + id + " (type " + type + "): " + url);
        return id;
    }
}
