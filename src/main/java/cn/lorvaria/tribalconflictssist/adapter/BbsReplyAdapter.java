/*
 * Lists the replies to one forum post and lets their author delete them. Each row is inflated anew
 * and shows name, friendly time and text. A delete icon appears only when the reply's author
 * equals the userName stored in the tribalconflictssist preferences. Confirming the dialog sends a
 * GET through the shared Volley queue with the reply id plus the adapter's tid and pid. The parsed
 * status and message are wrapped in a MessageHandler mission sent to a handler on the main looper,
 * which removes the reply and refreshes the list when the status is 1.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.Comment;
import cn.lorvaria.tribalconflictssist.util.MessageHandler;
import cn.lorvaria.tribalconflictssist.util.NetAddress;
import cn.lorvaria.tribalconflictssist.util.StringUtils;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;
import cn.lorvaria.tribalconflictssist.volly.DefaultRetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.RequestQueue;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.RetryPolicy;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONObject;

public class BbsReplyAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> list;
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * Thread and post ids added to every delete request; fixed for the adapter's life.
	 */
	private int tid;
	private int pid;
	private SharedPreferences preferences;

	public BbsReplyAdapter(Activity context, List<Comment> list, int tid,
			int pid) {
		super();
		this.context = context;
		this.list = list;
		this.tid = tid;
		this.pid = pid;
		// Bound to the main looper, so the delete result's list change and toast are posted there
		// whatever thread delivers the response.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		// Holds the signed-in user's name under userName; a missing key reads as an empty string
		// in getView.
		preferences = this.context.getSharedPreferences("tribalconflictssist",
				Activity.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Comment comment = list.get(position);
		// Each call inflates a fresh row and ignores the recycled view, so no delete-icon state
		// from another reply carries over.
		convertView = View.inflate(context, R.layout.bbs_reply_list_item, null);
		TextView tv_name = ViewHolder.get(convertView,
				R.id.tv_bbs_name_reply);
		TextView tv_date = ViewHolder.get(convertView,
				R.id.tv_bbs_date_reply);
		TextView tv_message = ViewHolder.get(convertView, R.id.tv_bbs_message_reply);
		ImageView iv_delete = ViewHolder.get(convertView, R.id.iv_bbs_comment_delete);
		tv_name.setText(comment.getAuthor());
		tv_date.setText(StringUtils.friendly_time(comment.getDateline()));
		tv_message.setText(comment.getComment());
		// Only the reply's own author, matched by name against the stored userName, sees the
		// delete icon; other rows hide it with GONE, so it takes no space.
		if(comment.getAuthor().equals(preferences.getString("userName", ""))){
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context).setIcon(R.drawable.float_icon).setTitle("温馨提示").setMessage("您确定要删除此评论?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The reply itself is handed on, so the delete removes it wherever
							// it stands in the list by then.
							deleteReply(comment.getId(), comment);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			});
		}else{
			iv_delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 删除评论的方法
	 * @param id
	 * @param comment
	 */
	private void deleteReply(final int id,final Comment comment) {
		String url = "http://bbs.forum.example/api/zhushouapi.php?action=deletecomment&id="
				+ id + "&tid=" + tid + "&pid=" + pid;
		JsonObjectRequest re = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The parsed array is expected to hold an Integer status in its first slot
						// and a String message in its second; the casts throw if it does not.
						final Object[] arr = NetAddress.getDeleteReply(response);
						final int status = (Integer) arr[0];
						final String result = (String) arr[1];
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							
							@Override
							public void exec() {
								// Status 1 means the server deleted the reply and its message is
								// shown; any other status shows a generic failure toast instead.
								if(status == 1){
									// list.remove(Object) removes the reply itself. The row is
									// then gone from the adapter.
									list.remove(comment);
									notifyDataSetChanged();
									ToastUtils.show(context, result);
								}else{
									ToastUtils.show(context, "删除失败!");
								}
							}
						};
						messageHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only shows a toast; the list is left untouched.
						ToastUtils.show(context, "请检查网络是否连接正常");
					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				// Each attempt starts with a 2000 ms timeout, with up to 10 retries whose timeout
				// grows by the default backoff multiplier.
				return new DefaultRetryPolicy(2 * 1000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			}
		};

		// Not cached, so every delete reaches the server.
		re.setShouldCache(false);
		mQueue.add(re);
	}
}
