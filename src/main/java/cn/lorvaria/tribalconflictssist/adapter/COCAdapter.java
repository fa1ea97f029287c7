/*
 * Drives a troop calculator list. Each COCData row shows an icon, the chosen level, the troop
 * count, and a cost equal to that level's lvinit entry times the count. Plus and minus buttons
 * change the count, and tapping the level opens PopupWindows to pick another level. After each
 * change the item is updated, the row's labels are rewritten, and
 * COCCalculatorActivity.refrushDataSource then refrushStatic are called so the activity's totals
 * follow the rows. A unit can only be added while the used space plus this unit's space stays
 * within the cap for the current benlv.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.COCCalculatorActivity;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.COCData;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;

import java.util.List;

public class COCAdapter extends BaseAdapter {

	private Context context;
	private List<COCData> list;

	public COCAdapter(Activity context, List<COCData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		final COCData data = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_coc_item, null);
		}
		ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
		final TextView tv_lv = ViewHolder.get(convertView, R.id.tv_benlv);
		final TextView tv_count = ViewHolder.get(convertView, R.id.tv_count);
		Button jia = ViewHolder.get(convertView, R.id.btn_jia);
		Button jian = ViewHolder.get(convertView, R.id.btn_jian);
		final TextView tv_cost = ViewHolder.get(convertView, R.id.tv_cost);

		iv_icon.setBackgroundResource(data.getResid());
		tv_lv.setText("" + data.getCurrentLv());
		tv_count.setText("" + data.getCurrentPeoCount());
		// Levels are one-based, so level n reads lvinit index n-1; for example, level 2 with
		// lvinit {10, 25, ...} and 4 troops shows 100.
		tv_cost.setText(""
				+ (data.getLvinit()[data.getCurrentLv() - 1] * data
						.getCurrentPeoCount()));

		tv_lv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopupWindows(context, v, tv_lv, tv_cost, data);
			}
		});

		jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cap comes from spaceCount at index benlv-1, the same one-based scheme as the
				// levels.
				int maxSpaceCount = COCCalculatorActivity.spaceCount[COCCalculatorActivity.benlv - 1];

				// For example, with 18 of a 20-space cap used, a unit needing 2 fits (20 <= 20),
				// while one needing 3 is refused with a toast.
				if (COCCalculatorActivity.getSpaceCount()
						+ data.getNeedspace() <= maxSpaceCount) {
					data.setCurrentPeoCount(data.getCurrentPeoCount() + 1);
					tv_count.setText("" + data.getCurrentPeoCount());
					tv_cost.setText(""
							+ (data.getLvinit()[data.getCurrentLv() - 1] * data
									.getCurrentPeoCount()));
					COCCalculatorActivity.refrushDataSource(data);
					COCCalculatorActivity.refrushStatic();
				}else{
					ToastUtils.show(context, "已超过军队数量上限！");
				}
			}
		});
		jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count never drops below zero; a tap at 0 does nothing.
				if (data.getCurrentPeoCount() >= 1) {
					data.setCurrentPeoCount(data.getCurrentPeoCount() - 1);
					tv_count.setText("" + data.getCurrentPeoCount());
					tv_cost.setText(""
							+ (data.getLvinit()[data.getCurrentLv() - 1] * data
									.getCurrentPeoCount()));
					COCCalculatorActivity.refrushDataSource(data);
					COCCalculatorActivity.refrushStatic();
				}
			}
		});

		return convertView;
	}

	/**
	 * Full-screen popup listing the item's levels from getLvlist. Picking one sets the level on
	 * the data, recomputes the row's level and cost labels with the unchanged count, closes the
	 * popup, and refreshes the activity's totals.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent, final TextView tv_lv,
				final TextView cost, final COCData data) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.coc_pop_lv, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fanzhuan));
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable together with outside-touchable lets a tap outside the content
			// dismiss the popup.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			this.setContentView(view);
			// Shown centred in the window of the tapped level label.
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			ListView lv = (ListView) view.findViewById(R.id.lv_lvlist);
			final COCLvAdapter benlvAdapter = new COCLvAdapter(context,
					data.getLvlist());
			lv.setAdapter(benlvAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Each entry of the level list is cast to Integer and taken as the new level
					// number.
					int level = (Integer) benlvAdapter.getItem(position);
					data.setCurrentLv(level);
					tv_lv.setText("" + level);
					cost.setText(""
							+ (data.getLvinit()[data.getCurrentLv() - 1] * data
									.getCurrentPeoCount()));
					dismiss();
					COCCalculatorActivity.refrushDataSource(data);
					COCCalculatorActivity.refrushStatic();
				}
			});
		}
	}
}
