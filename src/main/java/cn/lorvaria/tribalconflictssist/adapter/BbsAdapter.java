/*
 * Shows forum thread summaries from a list of BbsData, one row per item: subject, author, a
 * friendly form of the post time, view and reply counts, and the author's avatar. A recycled row
 * is reused as handed in, and its child views are fetched through ViewHolder.get on each bind.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.BbsData;
import cn.lorvaria.tribalconflictssist.util.ImageGetForHttp;
import cn.lorvaria.tribalconflictssist.util.StringUtils;
import cn.lorvaria.tribalconflictssist.view.DropDownListView;

import java.util.List;

public class BbsAdapter extends BaseAdapter {

	private Context context;
	private List<BbsData> list;

	public BbsAdapter(Activity context, List<BbsData> list,
			DropDownListView lv_lunta) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getView reads the list directly and is only called for
		// positions below this count.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final BbsData data = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.bbs_list_item, null);
		}
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_bbs_title);
		TextView tv_man = ViewHolder.get(convertView, R.id.tv_bbs_name);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_bbs_date);
		TextView tv_view = ViewHolder.get(convertView, R.id.tv_bbs_view);
		TextView tv_comment = ViewHolder
				.get(convertView, R.id.tv_bbs_comment);
		ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_bbs_icon);
		tv_title.setText(data.getSubject());
		tv_man.setText(data.getAuthor());
		// The stored dateline gets ":00" appended before StringUtils.friendly_time formats it, so
		// the formatter receives one more colon-separated field than is stored.
		tv_time.setText(StringUtils.friendly_time(data.getDateline() + ":00"));
		tv_view.setText(data.getViews());
		tv_comment.setText(data.getReplies());
		// A null avatar URL clears the image, so a recycled row does not show the previous
		// author's face.
		if (data.getAuthoricon() != null) {
			ImageGetForHttp.showUserFace(iv_icon, data.getAuthoricon());
		} else {
			iv_icon.setImageDrawable(null);
		}
		return convertView;
	}

}
