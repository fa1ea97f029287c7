package cn.lorvaria.tribalconflictssist.fragment;

import android.widget.BaseAdapter;

import cn.lorvaria.tribalconflictssist.adapter.ChuangGuanListAdapter;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;

import java.util.List;

/**
 * DataListFragment shown with the larger ChuangGuanListAdapter cells, two to a row.
 */
public class ZhenxingFragment extends DataListFragment {

	@Override
	protected BaseAdapter createAdapter(List<NewsRaiders> list) {
		return new ChuangGuanListAdapter(getActivity(), list, "zhenxing");
	}

	@Override
	protected int getNumColumns() {
		return 2;
	}
}
