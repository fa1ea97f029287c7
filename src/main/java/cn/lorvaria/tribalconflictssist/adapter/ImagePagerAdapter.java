/*
 * Builds one full-size ImageView per pager position, loads each banner's picture through the
 * app-wide image cache, and attaches a click handler that starts the detail screen.
 * instantiateItem adds the view to the container and returns it as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes the same object.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.NewsDetailActivity;
import cn.lorvaria.tribalconflictssist.data.BannerData;

import java.util.List;

/**
 * Banner pages. With the infinite loop on, the count is Integer.MAX_VALUE and a position maps to
 * the banner at position % size. A tap opens the banner's article.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<BannerData> list;
	/**
	 * Off by default, so getCount is the plain list size until setInfiniteLoop(true) is called.
	 */
	private boolean isInfiniteLoop = false;

	public ImagePagerAdapter(Context context, List<BannerData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo folds a large looped position back onto the list: with 3 banners, position
		// 1000 shows banner 1. The list must hold at least one banner, since the modulo divides by
		// its size.
		final BannerData data = list.get(position % list.size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, NewsDetailActivity.class);
				Bundle tempB = new Bundle();
				// The keys aid, title and litpic match those DataListFragment puts, so the detail
				// screen gets the same three values from either path.
				tempB.putString("aid", String.valueOf(data.getAid()));
				tempB.putString("title", data.getTitle());
				tempB.putString("litpic", data.getLitpic());
				i.putExtras(tempB);
				context.startActivity(i);
			}
		});
		// PagerAdapter needs the view added to the container before it is returned; destroyItem
		// later removes this same object.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Returns this so the call can be chained right after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
