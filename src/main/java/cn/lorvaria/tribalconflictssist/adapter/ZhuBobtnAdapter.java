/*
 * Shows ZhuBoData names as a list of tabs, with one row highlighted. Rows are recycled through the
 * inner ViewHolder stored as each row's tag, so findViewById runs only when a row is first
 * inflated. indexs defaults to 0, so the first row is highlighted until setPosition changes it.
 * setPosition does not redraw anything, so the caller must refresh the list to see the change.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.ZhuBoData;

import java.util.List;

public class ZhuBobtnAdapter extends BaseAdapter {

	private Context mContext;
	private List<ZhuBoData> list;
	public ZhuBobtnAdapter(Activity mContext,List<ZhuBoData> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ?  list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// New rows get a holder stored as their tag, and recycled rows read it back instead of
		// searching the layout again.
		if(convertView == null){
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.mainzhubobtn_list,null);
			holder.tv_title=(TextView) convertView.findViewById(R.id.names);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		ZhuBoData data=list.get(position);
		holder.tv_title.setText(data.getName());
		// Both branches set text color and background, because a recycled row may come from the
		// highlighted position and would otherwise keep its look.
		if(indexs==position){
			holder.tv_title.setTextColor(Color.parseColor("#ff555453"));
			holder.tv_title.setBackgroundResource(R.drawable.zhubobtn_tite_true);
		}else{
			holder.tv_title.setTextColor(Color.parseColor("#ffffffff"));
			holder.tv_title.setBackgroundResource(R.drawable.zhubobtn_tite_false);
		}
		return convertView;
	}
	 /**
	  * Declared after getView but starts at the int default of 0, like any field.
	  */
	 private int indexs ;

	/**
	 * Only stores the index; rows change look on their next getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setPosition(int position) {
	        indexs = position;
	    }
	
	class ViewHolder{
		TextView tv_title;
	}
	
}
