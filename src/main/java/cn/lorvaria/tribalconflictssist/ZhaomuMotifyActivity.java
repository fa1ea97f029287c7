/*
 * Lets the user edit one of their recruitment posts. The nickname, alliance level, recruitment
 * requirement and message arrive as Intent extras and fill the four text fields. The save button
 * sends the edited text back to the server along with the post id and the stored user id, as one
 * GET request whose query values are URL-encoded by getUTF8XMLString. setUpdateResult reads the
 * JSON reply: a code of 0 keeps the screen open with a once-a-day warning, and any other code
 * returns RESULT_OK to the caller and closes the screen.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.tribalconflictssist.util.MessageHandler;
import cn.lorvaria.tribalconflictssist.util.NetAddress;
import cn.lorvaria.tribalconflictssist.util.NetTool;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;
import cn.lorvaria.tribalconflictssist.volly.DefaultRetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.RequestQueue;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 招募修改留言
 *
 */
public class ZhaomuMotifyActivity extends Activity {

	private Handler messageHandler;

	/**
	 * Game ID sent as the did parameter of every update, turned into text with + "".
	 */
	public final static int DID_GAME = 280445;
	private SharedPreferences preferences;// 以key-value形势保存
	private RequestQueue queue;
	
	private ImageView btn_back;// 返回按钮
	
	//昵称/联盟等级/招募需求/留言
	private EditText nameb,gradeb,requiredb,messageb;
	
    //昵称/联盟等级/招募需求/留言
	private String name,grade,required,message;

	//留言ID
	private String id;
	
	//保存按钮
	private Button complete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaomumotify);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		// The stored "uid" sent with each update is read from this file.
		preferences = this.getSharedPreferences("tribalconflictssist", MODE_PRIVATE);//得到一个存储组件的一个实例
		
		// Each extra is null when the caller did not put it. id names the post being changed and
		// is sent unchanged with every update.
		name=getIntent().getStringExtra("name");
		grade=getIntent().getStringExtra("grade");
		required=getIntent().getStringExtra("required");
		message=getIntent().getStringExtra("message");
		id=getIntent().getStringExtra("id");
		// loadview must run before loadlisten, because the listeners are set on the views that
		// loadview looks up.
		loadview();
		loadlisten();
	}
	/**
	 * 初始化组件
	 */
	private void loadview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		nameb = (EditText) findViewById(R.id.nameb);
		gradeb = (EditText) findViewById(R.id.gradeb);
		requiredb = (EditText) findViewById(R.id.requiredb);
		messageb = (EditText) findViewById(R.id.messageb);
		complete = (Button) findViewById(R.id.complete);
		
		nameb.setText(name);
		gradeb.setText(grade);
		requiredb.setText(required);
		messageb.setText(message);
	}

	/**
	 * 加载监听
	 */
	private void loadlisten() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//保存按钮
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateMessage();
			}
		});

	}
	

	/**
	 * 修改留言
	 */
	private void updateMessage() {
		// With no connection nothing is sent and only a toast is shown. The fields keep their
		// edited text, so the user can save again later.
		boolean netState = NetTool.isConnecting(this);
		if(netState == true){
			//获取修改留言内容
			String  newName = nameb.getText().toString();
			newName = (newName == null) ? "" : newName;
			String  newGrade = gradeb.getText().toString();
			newGrade = (newGrade == null) ? "" : newGrade;
			String  newRequired = requiredb.getText().toString();
			newRequired = (newRequired == null) ? "" : newRequired;
			String  newMessage = messageb.getText().toString();
			newMessage = (newMessage == null) ? "" : newMessage;
			
			// The edited text replaces the stored fields first, so the request below is built from
			// what is now on screen.
			name = newName;
			grade = newGrade;
			required = newRequired;
			message = newMessage;
			
			// Each pair becomes a query parameter. Every text value goes through getUTF8XMLString,
			// and uid becomes -1 when no uid was ever saved.
			String Url = NetAddress.getZhaomuUpdate(new String[][] {
					{ "id", id },
					//游戏ID
					{ "did", DID_GAME + "" },
					//游戏名称
					{"gname",getUTF8XMLString("部落冲突")},
					//用户ID
					{ "uid", preferences.getInt("uid",-1)+""},
					//昵称
					{ "name", getUTF8XMLString(name)},
					//联盟等级
					{ "grade",getUTF8XMLString(grade)},
					//招募需求
					{"required",getUTF8XMLString(required)},
					//留言
					{ "message", getUTF8XMLString(message)}});
			// On success the JSON reply goes to setUpdateResult. Any network or server error only
			// shows a failure toast and leaves the screen open, so the user can retry.
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Url,null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject json) {
					setUpdateResult(json);
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(getApplicationContext(),"留言更新失败");
				}
			});

			// With caching off, every save reaches the server instead of being answered from a
			// stored reply.
			request.setShouldCache(false);
			// Sent once, with a 22 s timeout: a resent update would hit the once-a-day rule.
			request.setRetryPolicy(new DefaultRetryPolicy(22000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(request);
		}else{
			Toast.makeText(this, "当前无网络连接", Toast.LENGTH_LONG).show();
		}
		
	
	}
	/**
	 * 对字符串进行UTF-8编码
	 * 
	 * @param xml 字符串
	 * @return UTF-8编码的字符
	 */
	public static String getUTF8XMLString(String xml) {
		// Appending to a StringBuffer turns a null argument into the text "null", which is then
		// encoded. The text is changed to UTF-8 bytes and back, then percent-encoded as UTF-8. For
		// example, a space becomes + and each Chinese character becomes three %XX groups.
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmString = "";
		String xmlUTF8 = "";
		try {
			xmString = new String(sb.toString().getBytes("UTF-8"));
			xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		// The empty string is returned when the encoding step throws.
		return xmlUTF8;
	}

	private void setUpdateResult(JSONObject json) {
		// The first element of the array from getZhaomuData is the status code, unboxed to int
		// here.
		Object[] data = NetAddress.getZhaomuData(json);
		int code = (int) data[0];
		
		// Code 0 is treated as a refusal under the once-a-day limit. Every other code, including
		// negative ones, counts as success.
		switch (code) {
		case 0:
			ToastUtils.show(getApplicationContext(),"修改失败，每天只能修改一次！");
			
			break;
		default:
			ToastUtils.show(getApplicationContext(),"修改成功");
			// The Intent only names MyZhaomuNoticeActivity and carries no extras. RESULT_OK is the
			// only information handed back.
			Intent intent=new Intent(getApplicationContext(),MyZhaomuNoticeActivity.class);
			// Tells the caller the edit went through before this screen closes.
			setResult(RESULT_OK,intent);
			this.finish();
			break;
		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used here and in onPause, so the start and end events pair up.
		MobclickAgent.onPageStart("ZhaomuMotifyActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ZhaomuMotifyActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
