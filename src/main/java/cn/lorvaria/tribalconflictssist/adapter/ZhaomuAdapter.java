/*
 * Displays ZhaomuData entries as rows with name, grade, requirement and message text views. Each
 * field is shown as it is unless it is null, empty or the literal text "null". In those cases a
 * fixed Chinese placeholder appears instead. The constructor keeps the DropDownListView in a
 * field, but this class never reads it.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.ZhaomuData;
import cn.lorvaria.tribalconflictssist.view.DropDownListView;

import java.util.List;

public class ZhaomuAdapter extends BaseAdapter {
	private Context context;
	private List<ZhaomuData> list;
	private DropDownListView listview;

	public ZhaomuAdapter(Context context, List<ZhaomuData> list,
			DropDownListView listview) {
		this.context = context;
		this.list = list;
		this.listview = listview;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ZhaomuData data = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.zhaomu_item, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView grade = ViewHolder.get(convertView, R.id.grade);
		TextView required = ViewHolder.get(convertView, R.id.required);
		TextView message = ViewHolder.get(convertView, R.id.message);

		// The literal "null" counts as missing, so a field whose text is "null" shows the
		// placeholder, just like an empty or null one.
		if (data.getName() != null && !data.getName().equals("") && !data.getName().equals("null")) {
			name.setText(data.getName());
		} else {
			name.setText("暂无");

		}

		if (data.getGrade() != null && !data.getGrade().equals("") && !data.getGrade().equals("null")) {
			grade.setText(data.getGrade());
		} else {
			grade.setText("暂无");
		}

		if (data.getRequired() != null && !data.getRequired().equals("") && !data.getRequired().equals("null")) {
			required.setText(data.getRequired());
		} else {
			// The requirement field uses its own placeholder, which says everyone can join, rather
			// than the "none" text used for name and grade.
			required.setText("都可以加入");

		}

		if ( data.getMessage() != null && !data.getMessage().equals("") && !data.getMessage().equals("null")) {
			message.setText(data.getMessage());
		} else {
			message.setText("此人很懒啥也没写");
		}
		return convertView;
	}

}
