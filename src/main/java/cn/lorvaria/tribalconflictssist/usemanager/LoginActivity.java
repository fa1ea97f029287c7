/*
 * Signs a user in with a name and password. The button checks the fields and login builds a GET
 * request from them. On success the response handler stores the account in shared preferences,
 * announces the login through a local broadcast, and closes the screen. A server refusal shows the
 * server's msg, and a network error shows a fixed hint. onCreate opens the preferences before any
 * click can start a request, so they are ready for the callback.
 */
package cn.lorvaria.tribalconflictssist.usemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.util.DataTypeMap;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 用户登录
 * 
 */
public class LoginActivity extends Activity {

	private ImageView btn_back;

	private EditText et_username, et_password;

	private Button btn_login;

	/**
	 * Any screen that reads uid, name or userName must open the same preferences name used here.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		preferences = getSharedPreferences("tribalconflictssist",
				Context.MODE_PRIVATE);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		((TextView) findViewById(R.id.tv_title)).setText("用户登录");
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the user name is trimmed; the password keeps its spaces, so a password of
				// two spaces counts as not empty.
				String username = et_username.getText().toString().trim();
				String password = et_password.getText().toString();
				// Either field being empty stops the request and shows a toast instead.
				if (username.equals("") || password.equals("")) {
					ToastUtils.show(LoginActivity.this, "用户名和密码不能为空");
				} else {
					login(username, password);
				}
			}
		});
	}

	private void login(String username, String password) {
		String url = "";
		try {
			// Each value is URL-encoded so that characters such as & or = cannot split the query;
			// a&b becomes a%26b.
			url = DataTypeMap.NetHeadURL.NEW_URL + "&username="
					+ URLEncoder.encode(username, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						// Status 1 means success; a missing status reads as 0 and is treated as a
						// failure.
						if (json.optInt("status") == 1) {
							// 保存登录用户：uid、昵称、用户名
							JSONObject data = json.optJSONObject("data");
							SharedPreferences.Editor editor = preferences.edit();
							// optInt and optString give 0 and "" for missing keys, so a partial
							// data object still saves.
							editor.putInt("uid", data.optInt("uid"));
							editor.putString("name", data.optString("name"));
							editor.putString("userName", data.optString("username"));
							// commit writes synchronously, so the values are stored before the
							// broadcast tells receivers to read them.
							editor.commit();
							ToastUtils.show(LoginActivity.this, "登录成功");
							// Receivers registered in this process for the cn.lorvaria.LOGIN
							// action learn that the login has finished.
							LocalBroadcastManager.getInstance(LoginActivity.this)
									.sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
							finish();
						} else {
							// Shows the server's msg text, which is empty when the key is absent.
							ToastUtils.show(LoginActivity.this, json.optString("msg"));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(LoginActivity.this, "请检查网络是否连接正常");
					}
				});
		// Not cached, so each attempt goes to the server instead of being answered from a stored
		// response.
		request.setShouldCache(false);
		MainApplication.queue.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end uses the same name as onPageStart, so the two calls pair up.
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
