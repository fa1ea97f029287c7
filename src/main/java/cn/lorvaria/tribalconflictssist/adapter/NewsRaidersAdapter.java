/*
 * Drives a news list in which some entries carry a native express ad view instead of article data.
 * The constructor registers a click listener on the given ListView; it maps the tapped position
 * back to a list index, ignores ad entries and starts NewsDetailActivity with the article's aid,
 * title and litpic. getView inflates a fresh row on each call. It either fills the article fields,
 * using the short title when type is 1, or moves the ad view into the row's container and renders
 * it. For ads it also records the position in AdviewUtils.mAdViewPositionMap.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.NewsDetailActivity;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.BaseAdData;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;
import cn.lorvaria.tribalconflictssist.util.AdviewUtils;
import cn.lorvaria.tribalconflictssist.util.StringUtils;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public class NewsRaidersAdapter extends BaseAdapter {
	private Context context;
	private List<NewsRaiders> list;
	/**
	 * Selects the title field for article rows: 1 uses getShortTitle, and any other value uses
	 * getTitle.
	 */
	private int type;

	public NewsRaidersAdapter(Activity context, List<NewsRaiders> list,
			final ListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// getItemId returns the position, so adapter rows report ids of 0 or more; only
				// rows outside the adapter report -1.
				if (id != -1) {// 最后一项及刷新项会回调这里，id为-1是多余的

					NewsRaiders nr;
					if (listView.getHeaderViewsCount() == 0) {// 列表没有头时
						nr = list.get(position);// listview的position从0开始
					} else {
						// Only one is subtracted, whatever the header count, so this matches a
						// list with a single header; for example, position 5 reads index 4.
						nr = list.get(position-1);// 列表有头时position多了一个
					}
					// Ad entries open no detail screen.
					if (nr.getAdview() != null){
						return ;
					}
					Intent i = new Intent(NewsRaidersAdapter.this.context,
							NewsDetailActivity.class);
					Bundle tempB = new Bundle();
					tempB.putString("aid", nr.getAid());
					tempB.putString("title", nr.getTitle());
					tempB.putString("litpic", nr.getLitpic());
					i.putExtras(tempB);
					NewsRaidersAdapter.this.context.startActivity(i);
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
		BaseAdData adData = list.get(position);

		convertView = View.inflate(context, R.layout.news_list_item, null);

		TextView tvNewsRaidersTitle = ViewHolder.get(convertView,
				R.id.tv_newsraiders_title);
		TextView tvNewsRaidersDate = ViewHolder.get(convertView,
				R.id.tv_newsraiders_date);
		ImageView ivNewsRaidersImage = ViewHolder.get(convertView,
				R.id.iv_icon);

		FrameLayout mFeedAdContainer = ViewHolder.get(convertView,R.id.express_ad_container);
		View group = ViewHolder.get(convertView,R.id.group1);

		if (adData.getAdview() == null) {
			NewsRaiders nr = list.get(position);
			group.setVisibility(View.VISIBLE);
			mFeedAdContainer.setVisibility(View.GONE);
			if (type == 1) {
			tvNewsRaidersTitle.setText(nr.getShortTitle());
			} else {
				tvNewsRaidersTitle.setText(nr.getTitle());
			}
			// Dates here go through friendly_time2, while the collect list uses friendly_time.
			tvNewsRaidersDate.setText(StringUtils.friendly_time2(nr
					.getPubdate()));
			if (nr.getLitpic() != null) {
				MainApplication.IMAGE_CACHE.get(nr.getLitpic(),
						ivNewsRaidersImage);
			}
		} else {
			try {
				group.setVisibility(View.GONE);
				mFeedAdContainer.setVisibility(View.VISIBLE);
				NativeExpressADView adView = adData.getAdview();
				//记录每个广告View在列表中的位置
				AdviewUtils.mAdViewPositionMap.put(adView, position);
				if (mFeedAdContainer.getChildCount() > 0
						&& mFeedAdContainer.getChildAt(0) == adView) {
					return convertView;
				}

				if (mFeedAdContainer.getChildCount() > 0) {
					mFeedAdContainer.removeAllViews();
				}

				// The same ad view object may still sit in a previous row's container; removing it
				// first lets addView accept it.
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				mFeedAdContainer.addView(adView);
				adView.render();
			} catch (Exception e) {
				// On any failure, both the content group and the ad container are hidden, leaving
				// an empty row.
				group.setVisibility(View.GONE);
				mFeedAdContainer.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

}
