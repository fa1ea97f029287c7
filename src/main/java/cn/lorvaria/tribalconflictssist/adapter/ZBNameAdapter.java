/*
 * Renders names as buttons and highlights one chosen position. positionitem starts at 0, so the
 * first row is highlighted until setPosition changes it. setPosition only stores the index, so the
 * caller has to refresh the list, for example with notifyDataSetChanged, before the new highlight
 * appears. getView reads the name at each position from the list and chooses one of two looks by
 * comparing the position with positionitem.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.ZBNameData;

import java.util.List;

public class ZBNameAdapter extends BaseAdapter {
	private List<ZBNameData> list;
	private Context context;
	private int positionitem=0;

	public ZBNameAdapter(Context context, List<ZBNameData> list) {
		this.context = context;
		this.list = list;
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

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every call inflates a fresh row and ignores convertView, so no recycled row can carry a
		// stale highlight, at the cost of one inflation per bind.
		View itemView = View.inflate(context, R.layout.zb_name_item, null);
		Button name=(Button) itemView.findViewById(R.id.name);
		name.setText(list.get(position).getName());
		// The chosen row gets opaque dark-gray text on the pressed background, and every other row
		// gets white text on the normal background; both branches set color and background
		// together.
		if(positionitem == position){
			name.setTextColor(0xff333333);
			name.setBackgroundResource(R.drawable.zb_name_press);
		}else{
			name.setTextColor(Color.WHITE);
			name.setBackgroundResource(R.drawable.zb_name_normal);
		}
		return itemView;
	}

	public void setPosition(int position) {
		positionitem = position;
	}

}
