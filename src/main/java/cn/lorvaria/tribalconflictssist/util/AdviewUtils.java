/*
 * Loads native express ads sized from the screen width and splices the returned ad views into a
 * list of feed items, so an adapter shows them among the content. A caller starts a load with
 * oncreate or oncreateWidth and passes a listener. When that listener receives ad views, the
 * caller passes them to OnadLoad, which inserts them and refreshes the adapter. ondestory destroys
 * the views kept from that call, and remove drops a closed ad's item from a list.
 * mAdViewPositionMap is static, so every instance records positions in one shared map.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.lorvaria.tribalconflictssist.data.BaseAdData;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;
import java.util.List;

public class AdviewUtils {
	public static final int AD_COUNT = 3; // 加载广告的条数
	/**
	 * Maps each ad view to the list index it was given in OnadLoad.
	 */
	public static HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

	public static int ITEMS_PER_AD = 10; // 每间隔10个条目后展示一条广告
	public static int FIRST_AD_POSITION = 3; // 第一条展示广告的位置

	private NativeExpressAD mADManager;
	private List<NativeExpressADView> mAdViewList;

	public void oncreate(Context context, int position,
			final NativeExpressAD.NativeExpressADListener listener) {

		// The width is the screen width in dp minus 160, and the height is 0.85 of that width; for
		// example, 1080 px at density 3 gives 360 dp, so the ad is 200 wide and 170 high.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = 160; // 两边间隔各80dp
		// 宽度设置为ListView的宽度 减去 padding
		int nativeExpressWidth = (int) ((context.getResources()
				.getDisplayMetrics().widthPixels / density) - padding);
		// 根据宽度设置广告高度
		ADSize size = new ADSize(nativeExpressWidth,
				(int) (((context.getResources().getDisplayMetrics().widthPixels / density) - padding) * 0.85));
		mADManager = new NativeExpressAD(context, size, "YOUR_GDT_APP_ID",
				"YOUR_GDT_POS_ID", listener);
		// Requests AD_COUNT ads; the results arrive through the listener, not through this method.
		mADManager.loadAD(AD_COUNT); // 加载广告
	}

	public void oncreateWidth(Context context, int position,
			final NativeExpressAD.NativeExpressADListener listener) {

		float density = context.getResources().getDisplayMetrics().density;
		// Here the width subtracts 110, but the height uses 94 and a 0.80 factor: at 360 dp the ad
		// is 250 wide and (360 - 94) * 0.80 = 212 high.
		int padding = 110; // 两边间隔各55dp
		// 宽度设置为ListView的宽度 减去 padding
		int nativeExpressWidth = (int) ((context.getResources()
				.getDisplayMetrics().widthPixels / density) - padding);
		// 根据宽度设置广告高度
		ADSize size = new ADSize(nativeExpressWidth,
				(int) (((context.getResources().getDisplayMetrics().widthPixels / density) - 94) * 0.80));
		mADManager = new NativeExpressAD(context, size, "YOUR_GDT_APP_ID",
				"YOUR_GDT_POS_ID", listener);
		mADManager.loadAD(AD_COUNT); // 加载广告
	}

	public void OnadLoad(List<NativeExpressADView> adViewList,
			List<BaseAdData> listData, BaseAdapter baseAdapter) {
		// Kept so ondestory can release these same views later.
		mAdViewList = adViewList;
		for (int i = 0; i < mAdViewList.size(); i++) {
			// Ad i targets index 3 + 10 * i, so three ads go to 3, 13 and 23; an ad whose index is
			// not below the list size is skipped.
			int position = FIRST_AD_POSITION + ITEMS_PER_AD * i;
			if (position < listData.size()) {
				// 这里只是将NativeExpressADView和对应的position做一个匹配，便于后续的处理。
				mAdViewPositionMap.put(mAdViewList.get(i), position);
				if (position < 0 || position >= listData.size()
						|| mAdViewList.get(i) == null) {
					continue;
				} else {
					// If the item already at that index holds an ad view, no second ad is inserted
					// there.
					if (listData.get(position).getAdview() == null) {
						BaseAdData bannerDatatemp = new NewsRaiders();
						bannerDatatemp.setAdview(mAdViewList.get(i));
						// Inserting shifts every later item down by one, and later indexes are
						// checked against the grown list.
						listData.add(position, bannerDatatemp);
					}
				}

			}
		}
		// A single refresh after all insertions, not one per ad.
		baseAdapter.notifyDataSetChanged();
	}

	public void ondestory() {
		if (mAdViewList != null) {
			for (NativeExpressADView view : mAdViewList) {
				view.destroy();
			}
		}
	}

	/**
	 * Matches by identity and removes only the first item that holds this exact view.
	 */
	public void remove(NativeExpressADView adView, List<NewsRaiders> mDatas) {
		for (NewsRaiders data : mDatas) {
			if (data.getAdview() == adView) {
				mDatas.remove(data); // 移除被关闭的广告
				// Leaving the loop right after the removal avoids a
				// ConcurrentModificationException from the for-each iterator.
				break;
			}
		}
	}

}
