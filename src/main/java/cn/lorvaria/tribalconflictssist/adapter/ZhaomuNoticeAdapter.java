/*
 * Lists ZhaomuData notices and lets a row be resent or edited. getView fills four text fields,
 * using placeholders for missing values, and sets the row's buttons from the send date. The
 * refresh button sends a GET through the shared Volley queue from MainApplication, with text
 * fields URL-encoded by getUTF8XMLString and the uid read from the "tribalconflictssist"
 * preferences. On success it asks MyZhaomuNoticeActivity to reload, if that instance exists. The
 * edit button starts ZhaomuMotifyActivity for a result, so the result goes back to the hosting
 * Activity.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.MyZhaomuNoticeActivity;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.ZhaomuMotifyActivity;
import cn.lorvaria.tribalconflictssist.data.ZhaomuData;
import cn.lorvaria.tribalconflictssist.util.NetAddress;
import cn.lorvaria.tribalconflictssist.util.NetTool;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;
import cn.lorvaria.tribalconflictssist.view.DropDownListView;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.RequestQueue;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Each row has a refresh button and an edit button. Both are shown only when the item's senddata
 * falls on another day than today.
 */
public class ZhaomuNoticeAdapter extends BaseAdapter {
	/**
	 * Typed as Activity rather than Context because the edit button calls startActivityForResult
	 * on it.
	 */
	private Activity context;
	private List<ZhaomuData> list;
	private DropDownListView listview;
	/**
	 * Source of the uid sent with each refresh request.
	 */
	private SharedPreferences preferences;
	private RequestQueue queue;

	public ZhaomuNoticeAdapter(Activity context, List<ZhaomuData> list,
			DropDownListView listview) {
		this.context = context;
		this.list = list;
		this.listview = listview;
		preferences = context.getSharedPreferences("tribalconflictssist",
				Context.MODE_PRIVATE);
		// Copied once at construction, so MainApplication.queue must already be set by then, or
		// queue.add later throws NullPointerException.
		queue = MainApplication.queue;
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ZhaomuData data = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.zhaomu_notice_item,
					null);
		}
		TextView name = ViewHolder.get(convertView, R.id.namec);
		TextView grade = ViewHolder.get(convertView, R.id.gradec);
		TextView required = ViewHolder.get(convertView, R.id.requiredc);
		TextView message = ViewHolder.get(convertView, R.id.messagec);

		final Button btn_frush = ViewHolder.get(convertView, R.id.btn_frush);
		final Button btn_motify = ViewHolder.get(convertView, R.id.btn_motify);

		// Each bind installs a listener that captures this row's final data, so a recycled button
		// always refreshes the item it currently shows.
		btn_frush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetTool.isConnecting(context)) {
					// Builds key/value query pairs: the text fields are URL-encoded, "did" and the
					// game name are fixed, and uid becomes "-1" when no uid is saved.
					String url = NetAddress
							.getZhaomuUpdate(new String[][] {
									{ "id", data.getId() },
									{ "did", "280445" },
									{ "gname",
											getUTF8XMLString("部落冲突") },
									{ "uid", preferences.getInt("uid", -1)
											+ "" },
									{ "name", getUTF8XMLString(data.getName()) },
									{ "grade",
											getUTF8XMLString(data.getGrade()) },
									{ "required",
											getUTF8XMLString(data.getRequired()) },
									{ "message",
											getUTF8XMLString(data.getMessage()) } });
					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
							Request.Method.GET, url, null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									// Element 0 of the parsed response is the status code as an
									// Integer; 0 means the server refused because the notice was
									// already updated today, and any other value counts as
									// success.
									Object[] obj = NetAddress.getZhaomuData(response);
									int code = (Integer) obj[0];
									if (code == 0) {
										ToastUtils.show(context, "更新失败，你今天已经更新过");
										// Hiding both buttons takes effect at once, but any later
										// getView sets them again from the item's senddata.
										btn_frush.setVisibility(View.GONE);
										btn_motify.setVisibility(View.GONE);
									} else {
										ToastUtils.show(context, "数据更新成功");
										if (MyZhaomuNoticeActivity.myZhaomuNoticeActivity != null) {
											MyZhaomuNoticeActivity.myZhaomuNoticeActivity
													.reGetData();
										}
										btn_frush.setVisibility(View.GONE);
										btn_motify.setVisibility(View.GONE);
										// Rebinds every row; each row's buttons then follow its
										// own senddata again, not the two setVisibility calls just
										// above.
										notifyDataSetChanged();
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// A network or parse error only shows a toast, and the buttons
									// keep their state so the user can try again.
									ToastUtils.show(context,"留言更新失败");
								}
							});
					// Caching is off so every tap sends a new request, rather than a cached reply
					// being reused for the same URL.
					jsonObjectRequest.setShouldCache(false);
					queue.add(jsonObjectRequest);
				} else {
					Toast.makeText(context, "当前无网络连接", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
		btn_motify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZhaomuMotifyActivity.class);
				intent.putExtra("name", data.getName());
				intent.putExtra("grade", data.getGrade());
				intent.putExtra("required", data.getRequired());
				intent.putExtra("message", data.getMessage());
				intent.putExtra("id", data.getId());
				// Request code 0; the result goes to the hosting Activity's onActivityResult.
				context.startActivityForResult(intent, 0);
			}
		});
		
		// Keeps only whole seconds, e.g. 12345 ms becomes 12 s, then 12000 ms. The "dd/MM/yyyy"
		// comparison below is unaffected.
		long nowSeconds = System.currentTimeMillis() / 1000;
		// Comparing formatted day strings tests calendar dates, not elapsed time: 23:59 one day
		// and 00:01 the next count as different days, so the buttons show.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		// senddata is read as seconds since the epoch, and a non-numeric value throws
		// NumberFormatException here. The dates are compared in the default time zone.
		if(sdf.format(new Date(nowSeconds*1000)).equals(sdf.format(new Date(Long.parseLong(data.getSenddata())*1000)))){

			// A notice sent today cannot be refreshed or edited until a later calendar day.
			btn_frush.setVisibility(View.GONE);
			btn_motify.setVisibility(View.GONE);

		}else{
			btn_frush.setVisibility(View.VISIBLE);
			btn_motify.setVisibility(View.VISIBLE);

		}

		// The name and grade placeholders here differ from those in ZhaomuAdapter, while the
		// requirement and message placeholders match.
		if (data.getName() != null && !data.getName().equals("")&& !data.getName().equals("null")) {
			name.setText(data.getName());
		} else {
			name.setText("无昵称");

		}

		if (data.getGrade() != null && !data.getGrade().equals("") && !data.getGrade().equals("null")) {
			grade.setText(data.getGrade());
		} else {
			grade.setText("无等级");
		}

		if (data.getRequired() != null && !data.getRequired().equals("") && !data.getRequired().equals("null")) {
			required.setText(data.getRequired());
		} else {
			required.setText("都可以加入");

		}

		if (data.getMessage() != null && !data.getMessage().equals("") && !data.getMessage().equals("null")) {
			message.setText(data.getMessage());
		} else {
			message.setText("此人很懒啥也没写");
		}
		return convertView;
	}

	/**
	 * Encodes text for a URL query: getBytes("UTF-8") is decoded back with the platform charset,
	 * and the result is passed to URLEncoder.encode in UTF-8, so "a b" becomes "a+b". A null input
	 * is appended as "null" and encodes to "null". If the encoding is unsupported, the method
	 * returns an empty string. Each call also prints the encoded value to standard output.
	 */
	public static String getUTF8XMLString(String xml) {
		// A StringBuffer Object
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmlUTF8 = "";
		try {
			xmlUTF8 = URLEncoder.encode(
					new String(sb.toString().getBytes("UTF-8")), "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}

}
