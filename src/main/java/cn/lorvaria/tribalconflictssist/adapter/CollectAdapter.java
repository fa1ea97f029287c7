/*
 * Shows a list of CollectData items as news-style rows and opens NewsDetailActivity for a tapped
 * item. The constructor installs the click listener on the given ListView, so that ListView must
 * be the one showing this adapter's list. getView fills each row with the title, the pubdate
 * formatted by StringUtils.friendly_time and, when present, a thumbnail loaded through the shared
 * MainApplication.IMAGE_CACHE.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.NewsDetailActivity;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.CollectData;
import cn.lorvaria.tribalconflictssist.util.StringUtils;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

	private Context context;
	private List<CollectData> list;
	private int type;

	public CollectAdapter(Activity context, List<CollectData> list, final ListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemId returns the position, so adapter rows report ids of 0 or more; an id
				// of -1 comes only from rows the ListView adds itself.
				if (id != -1) {//最后一项及刷新项会回调这里，id为-1是多余的
					CollectData crd;
					// Only one is subtracted, whatever the header count, so this matches a list
					// with a single header: with one header, tapping position 3 reads list index
					// 2.
					if (listView.getHeaderViewsCount() == 0) {//列表没有头时
						crd = list.get(position);//listview的position从0开始
					} else {
						crd = list.get(position-1);//有头时position多了一个
					}

					Intent i = new Intent(CollectAdapter.this.context, NewsDetailActivity.class);
					Bundle tempB = new Bundle();
					// The detail screen receives three string extras under the keys aid, title and
					// litpic; aid is converted with String.valueOf first.
					tempB.putString("aid", String.valueOf(crd.getAid()));
					tempB.putString("title", crd.getTitle());
					tempB.putString("litpic", crd.getLitpic());
					i.putExtras(tempB);
					CollectAdapter.this.context.startActivity(i);

				}
			}
		});
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call, so nothing carries over from a recycled view.
		CollectData cd = list.get(position);
		convertView = View.inflate(context, R.layout.news_list_item, null);
		TextView tvNewsRaidersTitle = ViewHolder.get(convertView,R.id.tv_newsraiders_title);
		TextView tvNewsRaidersDate = ViewHolder.get(convertView,R.id.tv_newsraiders_date);
		ImageView ivNewsRaidersImage = ViewHolder.get(convertView,R.id.iv_icon);
				
		tvNewsRaidersTitle.setText(cd.getTitle());
		tvNewsRaidersDate.setText(StringUtils.friendly_time(cd.getPubdate()));
		// Items with no litpic skip the image-cache request and leave the icon as inflated.
		if (cd.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(cd.getLitpic(), ivNewsRaidersImage);
		}

        return convertView;
	}

}
