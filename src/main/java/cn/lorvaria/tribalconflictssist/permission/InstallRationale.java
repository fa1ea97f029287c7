/*
 * Shows a dialog that resumes or abandons the pending install-permission request, depending on the
 * user's answer.
 */
package cn.lorvaria.tribalconflictssist.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;

/**
 * Asks the user before the permission to install the downloaded package is requested.
 */
public class InstallRationale implements Rationale<File> {

	@Override
	public void showRationale(Context context, File file,
			final RequestExecutor executor) {
		// Because the dialog is not cancelable, back or an outside tap cannot close it, and it
		// ends only through a button that calls execute or cancel.
		new AlertDialog.Builder(context).setCancelable(false)
				.setTitle("安装应用")
				.setMessage("安装下载的应用需要允许安装未知来源的应用，是否继续？")
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Lets the permission library go on and request the permission.
						executor.execute();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Abandons the request, so the library reports it as not granted.
						executor.cancel();
					}
				}).show();
	}
}
