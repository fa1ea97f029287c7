package cn.lorvaria.tribalconflictssist.fragment;

import android.annotation.SuppressLint;

/**
 * The article list of one typeid (HotRoleFragment) as the tab pages and NewsListPage create it.
 */
@SuppressLint("ValidFragment")
public class NewsListPageFragment extends HotRoleFragment {

	public NewsListPageFragment(int typeid) {
		super(typeid);
	}

	public static NewsListPageFragment newInstance(int typeid) {
		return new NewsListPageFragment(typeid);
	}
}
