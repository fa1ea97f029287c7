/*
 * Reuses DataListFragment's loading and paging unchanged but swaps in FamousVideoAdapter and one
 * column; the query still filters by the typeid argument.
 */
package cn.lorvaria.tribalconflictssist.fragment;

import android.widget.BaseAdapter;

import cn.lorvaria.tribalconflictssist.adapter.FamousVideoAdapter;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;

import java.util.List;

/**
 * DataListFragment as a one-column list of FamousVideoAdapter rows.
 */
public class VideoFragment extends DataListFragment {

	@Override
	protected BaseAdapter createAdapter(List<NewsRaiders> list) {
		return new FamousVideoAdapter(getActivity(), list);
	}

	@Override
	protected int getNumColumns() {
		return 1;
	}
}
