package cn.lorvaria.tribalconflictssist.fragment;

/**
 * DataListFragment of the newest articles, without a filter; it takes no argument.
 */
public class LatestGiftFragment extends DataListFragment {

	@Override
	protected String getParams() {
		return "";
	}
}
