/*
 * Fetches the update JSON through the app's shared request queue and compares its versionCode with
 * the installed one. A newer code opens a dialog whose download button hands the reply's url to an
 * ACTION_VIEW activity. Without a newer version, showResult decides whether the user hears the
 * outcome. The manager is one lazily created instance that holds no per-check state.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the update URL for the newest version ({versionCode, versionName, url, log}) and offers
 * the download when it is newer than the installed one.
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/** showResult: also tell the user when there is nothing new or the check failed. */
	public void checkAppUpdate(final Context context, final boolean showResult,
			String url) {
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int versionCode = response.getInt("versionCode");
							// A failed lookup of the installed version gives 0, so any positive
							// versionCode from the server counts as newer.
							if (versionCode > getVersionCode(context)) {
								showUpdateDialog(context,
										response.getString("versionName"),
										response.getString("log"),
										response.getString("url"));
							} else if (showResult) {
								ToastUtils.show(context, "已经是最新版本");
							}
						} catch (JSONException e) {
							if (showResult) {
								ToastUtils.show(context, "检查更新失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (showResult) {
							ToastUtils.show(context, "检查更新失败，请检查网络");
						}
					}
				});
		// Caching is off, so every check asks the server instead of reusing an earlier reply.
		request.setShouldCache(false);
		MainApplication.queue.add(request);
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showUpdateDialog(final Context context, String versionName,
			String log, final String url) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + versionName)
				.setMessage(log)
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The url opens in whatever activity handles ACTION_VIEW for it.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
