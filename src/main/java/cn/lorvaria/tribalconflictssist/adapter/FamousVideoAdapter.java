/*
 * Backs a list that mixes plain NewsRaiders entries with native express ad entries, telling them
 * apart by whether getAdview returns null. Content rows show a thumbnail, a title and the raw
 * pubdate string. Ad rows hide the content group and place the ad view in the row's container.
 * Each ad's current position is written to AdviewUtils.mAdViewPositionMap, the same map
 * NewsRaidersAdapter writes to.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.BaseAdData;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;
import cn.lorvaria.tribalconflictssist.util.AdviewUtils;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public class FamousVideoAdapter extends BaseAdapter {
	private Context context;
	private List<NewsRaiders> list;

	public FamousVideoAdapter(Context context,List<NewsRaiders> list) {
		this.context = context;
		this.list = list;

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


        // NewsRaiders is read through its BaseAdData type here only to check for an ad view.
        BaseAdData adData = list.get(position);

        // Rows are recycled, so both branches below set the visibility of the group and the ad
        // container rather than relying on the inflated defaults.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.famous_video_item, null);
        }


        ImageView ivVideo = ViewHolder.get(convertView,R.id.iv_icon);
        TextView tvNewsRaidersTitle = ViewHolder.get(convertView,R.id.title);
        TextView tvNewsRaidersDate = ViewHolder.get(convertView,R.id.time);
        FrameLayout mFeedAdContainer = ViewHolder.get(convertView,R.id.express_ad_container);
		View group = ViewHolder.get(convertView,R.id.group1);

        if (adData.getAdview() == null) {
			NewsRaiders bd = list.get(position);
			group.setVisibility(View.VISIBLE);
            mFeedAdContainer.setVisibility(View.GONE);
			MainApplication.IMAGE_CACHE.get(bd.getLitpic(), ivVideo);
			tvNewsRaidersTitle.setText(bd.getTitle());
			tvNewsRaidersDate.setText(bd.getPubdate());
        } else {
			try {
				group.setVisibility(View.GONE);
				mFeedAdContainer.setVisibility(View.VISIBLE);
				NativeExpressADView adView = adData.getAdview();
				//记录每个广告View在列表中的位置
				AdviewUtils.mAdViewPositionMap.put(adView, position);
				// If the recycled container already holds this same ad view, returning here skips
				// removing, re-adding and rendering it again.
				if (mFeedAdContainer.getChildCount() > 0
						&& mFeedAdContainer.getChildAt(0) == adView) {
					return convertView;
				}

				if (mFeedAdContainer.getChildCount() > 0) {
					mFeedAdContainer.removeAllViews();
				}

				// A view can have only one parent, so the ad is detached from any row it was shown
				// in before it is added here.
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				mFeedAdContainer.addView(adView);
				adView.render();
			}catch (Exception e){
				// Any failure while placing or rendering the ad hides both parts, leaving an empty
				// row.
				group.setVisibility(View.GONE);
				mFeedAdContainer.setVisibility(View.GONE);
			}

        }
		
        return convertView;
	}

	

}
