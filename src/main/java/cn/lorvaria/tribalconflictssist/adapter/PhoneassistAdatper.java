/*
 * Lists app entries, each with an icon, a name and a download button. getView reuses a recycled
 * row when one is passed in and fills it from the AppListItemData at that position. It loads the
 * icon through the shared MainApplication.IMAGE_CACHE when an image URL exists. It also wires the
 * button to open the URL from getDowmloadUrl with an ACTION_VIEW intent.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.AppListItemData;

import java.util.List;

public class PhoneassistAdatper extends BaseAdapter {
	private List<AppListItemData> list;
	private Context context;

	public PhoneassistAdatper(Context context, List<AppListItemData> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {

		// A null list shows as empty instead of throwing.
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

		// Unlike getCount, this line assumes the list is non-null; the adapter only calls getView
		// for positions below getCount.
		final AppListItemData data = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.app_list_item_view,
					null);
		}

		final ImageView img = ViewHolder.get(convertView,
				R.id.app_list_item_ico_img);
		TextView name = ViewHolder.get(convertView,
				R.id.app_list_item_name_text1);
		name.setText(data.getName());
		Button btn = ViewHolder.get(convertView,
				R.id.download_btn_xiazai);
		


		// When the URL is null, no load is requested, so a recycled row can keep the icon of the
		// item it last showed.
		if (data.getImageUrl() != null) {
			MainApplication.IMAGE_CACHE.get(data.getImageUrl(), img);

		}
		
		// A new listener replaces the old one on every bind, so a recycled button always acts on
		// the current row's data.
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Uri uri = Uri.parse(getDowmloadUrl(data.getId(), data.getToken()));  
				   Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				   context.startActivity(intent);  
				
			}
		});

		return convertView;

	}



	/**
	 * Concatenates id and token into the query as given, with no encoding; for example id 7 ends
	 * the URL with "aid=7&token=" plus the token.
	 */
	public static String getDowmloadUrl(int id, String token) {
		return "http://marketapi.example/index.php?m=android&a=download&aid="+id+"&token="+token;
	}
}
