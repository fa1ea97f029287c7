/*
 * Lists the requested permissions by readable name in a dialog, then resumes or abandons the
 * pending request depending on the user's answer.
 */
package cn.lorvaria.tribalconflictssist.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Asks the user before the runtime permissions are requested.
 */
public class RuntimeRationale implements Rationale<List<String>> {

	@Override
	public void showRationale(Context context, List<String> permissions,
			final RequestExecutor executor) {
		// The permission library turns the permission strings into display names, which are then
		// joined one per line under the heading.
		List<String> names = Permission.transformText(context, permissions);
		String message = "需要以下权限才能继续：\n\n" + TextUtils.join("\n", names);
		// Not cancelable, so the request ends only through the continue or cancel button.
		new AlertDialog.Builder(context).setCancelable(false)
				.setTitle("权限申请").setMessage(message)
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						executor.execute();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						executor.cancel();
					}
				}).show();
	}
}
