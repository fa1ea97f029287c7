/*
 * Shows NewsRaiders items as rows with a thumbnail and a short title. getView inflates
 * role_list_item only when no recycled row is passed in and finds both views through
 * ViewHolder.get. It then requests the thumbnail from MainApplication.IMAGE_CACHE by its litpic
 * URL and sets the short title. The constructor stores adapterType, but nothing in this class
 * reads it.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;

import java.util.List;

public class RoleListAdapter extends BaseAdapter {
	private String adapterType;
	private Context context;
	private List<NewsRaiders> list;
	public RoleListAdapter(Context context, List<NewsRaiders> list,String adapterType) {

		this.context = context;
		this.list = list;
		this.adapterType = adapterType;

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
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.role_list_item, null);
		}
		ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_tongyong_icon);
		TextView iv_title = ViewHolder.get(convertView, R.id.iv_tongyong_title);

		String imageUrl = list.get(position).getLitpic();
		// A null litpic skips the cache call, so a recycled row may still show the previous item's
		// picture.
		if (imageUrl != null) {
			MainApplication.IMAGE_CACHE.get(imageUrl,
					iv_icon);
		}

		iv_title.setText(list.get(position).getShortTitle());
		return convertView;
	}

}
