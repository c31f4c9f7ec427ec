/*
 * Downloads an APK in the background and opens the package installer when done. onPreExecute shows
 * a horizontal progress dialog that cannot be cancelled. doInBackground streams the file and
 * publishes percentages, and onProgressUpdate moves the bar. onPostExecute closes the dialog, then
 * either starts the install view or shows a failure toast.
 */
package com.brinetor.mobile.wom.dialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;

/**
 * 下载新版本安装包（参数：url, version），显示进度，完成后打开安装界面
 */
public class DownloadTaskDialog extends AsyncTask<String, Integer, File> {

	private static final String TAG = DownloadTaskDialog.class.getSimpleName();

	private Activity mActivity;
	private ProgressDialog mProgressDialog;

	public DownloadTaskDialog(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("正在下载新版本...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// A status other than 200, or any exception later on, returns null, and onPostExecute
			// reports null as a failed download.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			int total = conn.getContentLength();
			// params[0] must be the URL and params[1] the version. The file is saved in the app's
			// external files directory as wom_ plus the version plus .apk.
			File file = new File(mActivity.getExternalFilesDir(null), "wom_" + params[1] + ".apk");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len, done = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// getContentLength returns -1 when the size is unknown, so progress is published
				// only when the total is positive; for example, 250000 of 1000000 bytes gives 25.
				if (total > 0) {
					publishProgress(done * 100 / total);
				}
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			MLog.e(TAG, "下载失败", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		mProgressDialog.dismiss();
		if (file == null) {
			MyToast.show(mActivity, "下载失败，请稍后重试");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
