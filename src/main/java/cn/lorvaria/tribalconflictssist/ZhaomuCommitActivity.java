/*
 * Collects a recruitment post (tribe name, grade, requirements and message) and submits it to the
 * server as URL-encoded query parameters on a single GET request. The submit button runs
 * setmessage, which checks the network and the two required fields before building the URL. The
 * JSON reply goes to setCommitResult, which either reports a duplicate or confirms the post and
 * opens the list screen. The user id comes from the same preference file that ZhaomuActivity
 * reads.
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

import cn.lorvaria.tribalconflictssist.util.LogUtil;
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
 * 留言
 *
 */
public class ZhaomuCommitActivity extends Activity {
    private RequestQueue queue;

    private SharedPreferences preferences;

    private Handler messageHandler;
    private ImageView btn_back;
    private EditText namea,gradea,requireda,messagea;
    private Button complete;
    /**
     * Sent as the did parameter; the same value is hard-coded in the list URL of ZhaomuActivity.
     */
    public static final int DID_GAME = 280445;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhaomucommit);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        queue = MainApplication.queue;
        // Same preference file as ZhaomuActivity, so the uid stored at login is read here, or -1
        // if there is none.
        preferences = getSharedPreferences("tribalconflictssist", MODE_PRIVATE);
        loadview();
        loadlisten();
    }

    private void loadview() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        namea = (EditText)findViewById(R.id.namea);
        gradea = (EditText)findViewById(R.id.gradea);
        requireda = (EditText)findViewById(R.id.requireda);
        messagea = (EditText)findViewById(R.id.messagea);
        complete = (Button)findViewById(R.id.complete);
    }

    private void loadlisten() {

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setmessage();
            }
        });
    }

    private void setmessage() {
        // Checked first, so no field-validation toast appears while offline.
        boolean isConnecting = NetTool.isConnecting(this);
        if (!isConnecting) {
            Toast.makeText(this, "当前无网络连接", Toast.LENGTH_LONG).show();
        } else {
            // Name is checked first, then grade; both must be non-empty, and only the first empty
            // field is reported.
            if(namea.getText().toString() == null||namea.getText().toString().equals("")){
                ToastUtils.show(getApplicationContext(), "部落名称不能为空哦~");
            }else if(gradea.getText().toString() == null||gradea.getText().toString().equals("")){
                ToastUtils.show(getApplicationContext(), "部落等级也不能为空哦~");
            }else {
                // Requirements and message are optional and may be sent as empty strings.
                String rea = requireda.getText().toString();
                if(rea == null){
                    rea = "";
                }
                String messagetexta = messagea.getText().toString();
                if(messagetexta == null){
                    messagetexta = "";
                }
            // Every text value goes through getUTF8XMLString so that spaces and Chinese text
            // survive in the query string; a missing uid is sent as -1.
            String urlPath = NetAddress.getZhaomuCommit(new String[][]{{"did",
                    DID_GAME + ""},
                    {"gname",
                            getUTF8XMLString("部落冲突")},
                    {"uid",
                    		preferences.getInt("uid", -1) + ""},
                    {"name",
                            getUTF8XMLString(namea.getText().toString())},
                    {"grade",
                            getUTF8XMLString(gradea.getText().toString())},
                    {"required",
                            getUTF8XMLString(rea)},
            		{"message",getUTF8XMLString(messagetexta)}});
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, urlPath,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(final JSONObject response) {
                    setCommitResult(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure only shows a toast and logs the error; the form keeps its text, so
                    // the user can submit again.
                    ToastUtils.show(getApplicationContext(), "提交留言失败");
                    LogUtil.error(error.getMessage());
                    showError(error);
                }
            });
            jr.setShouldCache(false);
            // 只发送一次（22秒超时）：重发会重复提交
            jr.setRetryPolicy(new DefaultRetryPolicy(22000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jr);
            }
        }
    }
    private void showError(VolleyError error) {
        LogUtil.error(error.getMessage());
    }
    /**
     * Returns the text percent-encoded as UTF-8 for use in a URL: a space becomes +, and each
     * non-ASCII character becomes its %XX byte sequence. A null argument becomes the text null
     * through StringBuffer.append. The catch cannot run, because every Java platform must support
     * UTF-8; if it did, the result would stay an empty string.
     */
    public static String getUTF8XMLString(String xml) {
        StringBuffer sb = new StringBuffer();
        sb.append(xml);
        String xmString = "";
        String uft8String = "";
        try {
            xmString = new String(sb.toString().getBytes("UTF-8"));
            // 编码成UTF-8
            uft8String = URLEncoder.encode(xmString, "UTF-8");
            System.out.println("utf-8 编码：" + uft8String);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return uft8String;
    }
    /*
	 * 根据提交结果得到状态
	 */
    private void setCommitResult(JSONObject response) {
        // status[0] is read as an Integer status id.
        Object[] status = NetAddress.getZhaomuData(response);
        int errorid = (Integer) status[0];

        // An id of 0 means the server found a similar post; any other value counts as success.
        if (errorid == 0) {
            ToastUtils.show(getApplicationContext(),
                    "已存在相似贴，请不要重复提交");
        } else {
            ToastUtils.show(getApplicationContext(), "数据提交成功");
            // Opens a new list screen, which loads page 1 in its onCreate, and finishes this form.
            startActivity(new Intent(getApplicationContext(), ZhaomuActivity.class));
            finish();
        }
    }

    // 页面统计
    @Override
    protected void onResume() {
        super.onResume();

        // Reports page start and session resume to two analytics agents; onPause sends the
        // matching end calls.
        MobclickAgent.onPageStart("ZhaomuCommitActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        StatService.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ZhaomuCommitActivity"); // 统计页面
        MobclickAgent.onPause(this); // 统计时长
        StatService.onPause(this);
    }

}
