/*
 * Binds a list of comment maps to ListView rows and lets the user like a comment through the Cyan
 * SDK. Each row keeps an AppCommentCache in its view tag, so a recycled row reuses the child views
 * it already looked up. getView fills a row from the map keys nickname, time, from, content, count
 * and usericon. A like click first runs the button animation, then sends a DING action for the
 * comment under the adapter's topic id. The success callback writes the server's count back into
 * the same map, so later rebinds show it, and updates the row only if the button's tag still
 * points at that map.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.util.ButtonClickAnimationUtil;
import cn.lorvaria.tribalconflictssist.util.ImageGetForHttp;
import cn.trinea.android.common.service.impl.ImageCache;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;

import java.util.HashMap;
import java.util.List;

/**
 * 玩家评论Adapter
 */
public class AppCommentAdapter extends BaseAdapter {


	/**
	 * Rows are read from this list by position; the adapter holds the caller's list itself, so
	 * changes made to it show once the list view refreshes.
	 */
	private final List<HashMap<String, Object>> appItemList;
	// 对应view
	private final Activity context;
    private final ListView listView;
    private final String textString = "";
    private final int intScote = 0;
    /**
     * Topic that every like action is sent under; the same for all rows.
     */
    private final long topicid;
    private ImageCache imageCache;
	/**
	 * Read once from MainApplication when the adapter is built.
	 */
	private final CyanSdk sdk;
    private Handler messageHandler;

	public AppCommentAdapter(Activity con,
							 List<HashMap<String, Object>> AppCommentList, ListView listView, String sring, long topicid) {
		this.listView = listView;
		appItemList = AppCommentList;
		context = con;
		this.topicid = topicid;
		sdk = MainApplication.sdk;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is never asked for a position.
		if (appItemList == null || appItemList.size() == 0) {
			return 0;
		} else {
			return appItemList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (appItemList == null || appItemList.size() == 0) {
			return null;
		} else {
			return appItemList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        AppCommentCache viewCache;
		// A view without a tag is treated as new: it is inflated and gets a fresh cache, so the
		// cast below only meets views this adapter tagged.
		if (convertView == null || convertView.getTag() == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.app_detail_comment_list, null);
			viewCache = new AppCommentCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (AppCommentCache) convertView.getTag();
		}

		final HashMap<String, Object> AppCommentListData = appItemList.get(position);
		// The icon is chosen from the stored count string: exactly "0" gives the plain icon, and
		// any other value, such as "3", gives the pressed one. The value must not be null, since
		// toString is called on it.
		if(AppCommentListData.get("count").toString().equals("0")){
			viewCache.getDingBtn().setBackgroundResource(R.drawable.zan_icon);
		}else{
			viewCache.getDingBtn().setBackgroundResource(R.drawable.zan_icon_press);
		}

		// 玩家评论用户图标
		if (AppCommentListData.get("usericon") != null
				&& ! AppCommentListData.get("usericon").equals("")) {

			ImageGetForHttp.showCommentImage(viewCache.getUserIcon(),
					AppCommentListData.get("usericon").toString());

		} else {
			// A missing or empty icon URL clears the image, so a recycled row does not keep the
			// previous user's picture.
			viewCache.getUserIcon().setImageDrawable(null);
		}

		// 玩家评论用户昵角称
		viewCache.getNameTextView().setText(
				AppCommentListData.get("nickname").toString());
		// 时间
		viewCache.getTimeTextView().setText(
				AppCommentListData.get("time").toString());
		//来自平台
		viewCache.getFromtxt().setText(
				AppCommentListData.get("from").toString());
		// 评论内容
		viewCache.getCommentTextView().setText(
				AppCommentListData.get("content").toString());
		// 点赞数
		viewCache.getDingNum().setText(
				AppCommentListData.get("count").toString());

		// The comment this row shows now, so a late like result finds its own row.
		viewCache.getDingBtn().setTag(AppCommentListData);
		viewCache.getDingBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The request is sent from the animation's callback, not straight from the click.
				ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
					@Override
					public void onClick(View view) {
						// The comment id is read under the key commendid and must be stored as a
						// Long for this cast to succeed.
						sdk.commentAction(topicid, (Long)AppCommentListData.get("commendid"), CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {
							@Override
							public void onRequestSucceeded(CommentActionResp data) {
								// On success the label shows the count returned by the server, not
								// a local increment. The button stops taking clicks after that. A row
								// rebound to another comment meanwhile is left alone.
								AppCommentListData.put("count", "" + data.count);
								if (viewCache.getDingBtn().getTag() == AppCommentListData) {
									viewCache.getDingNum().setText("" + data.count);
									viewCache.getDingBtn().setClickable(false);
									viewCache.getDingBtn().setBackgroundResource(R.drawable.zan_icon_press);
								}
								Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onRequestFailed(CyanException e) {
								// On failure only a toast is shown; the count and the button stay
								// as they were.
								Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		});

		return convertView;
	}

}
