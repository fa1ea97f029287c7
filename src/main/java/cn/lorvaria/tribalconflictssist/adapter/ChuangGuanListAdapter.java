/*
 * Shows a list of NewsRaiders as rows with a thumbnail and a short title. Thumbnails go through
 * the shared MainApplication.IMAGE_CACHE, which is given the URL together with the target
 * ImageView; rows are recycled when a convertView is handed in.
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

public class ChuangGuanListAdapter extends BaseAdapter {


	private Context context;
	private List<NewsRaiders> list;
	private String adapterType;

	public ChuangGuanListAdapter(Context context,
								 List<NewsRaiders> list, String adapterType) {
		this.context = context;
		this.list = list;
		this.adapterType = adapterType;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.chuangguan_list_item,
					null);
		}
		ImageView iv = ViewHolder.get(convertView, R.id.iv_tongyong_icon);
		TextView title = ViewHolder.get(convertView, R.id.iv_tongyong_title);
		// The URL is read fresh on each bind, so a recycled row always gets the current item's
		// picture or none.
		String url = list.get(position).getLitpic();
		// Rows without a litpic URL skip the image load and show no picture.
		if (url != null) {
			MainApplication.IMAGE_CACHE.get(url, iv);
		} else {
			iv.setImageDrawable(null);
		}
		title.setText(list.get(position).getShortTitle());

		return convertView;
	}
}
