/*
 * Turns an int array of levels into list rows labelled with the level followed by 级, recycling row
 * views.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.R;

/**
 * Level picker rows. getItem returns the level as an Integer.
 */
public class COCLvAdapter extends BaseAdapter {
	private Context context;
	private int[] lvlist;

	public COCLvAdapter(Context context, int[] lvlist) {
		this.context = context;
		this.lvlist = lvlist;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the list shows nothing instead of failing.
		return lvlist != null ? lvlist.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return lvlist[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view is inflated only when there is none to recycle; a recycled row just gets new
		// text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.coc_lv_item, null);
		}
		TextView tv_lv = ViewHolder.get(convertView, R.id.tv_coc_lv);
		// Level 5, for example, shows as "5级".
		tv_lv.setText(lvlist[position] + "级");
		return convertView;
	}
}
