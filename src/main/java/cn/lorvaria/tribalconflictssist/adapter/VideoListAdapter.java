/*
 * Lists video URLs as rows whose only text is their 1-based position. Recycled rows are reused,
 * and the label view is found through ViewHolder's per-row cache.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.R;

import java.util.List;

/**
 * One row per video URL, labelled 视频1, 视频2 ... getItem returns the URL.
 */
public class VideoListAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public VideoListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an exception.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is passed in; ViewHolder then looks the
			// label up once per row and keeps it in the row's tag.
			convertView = View.inflate(context, R.layout.video_list_item, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_video_name);
		tv_name.setText("视频" + (position + 1));
		return convertView;
	}
}
