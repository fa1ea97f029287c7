package cn.lorvaria.tribalconflictssist.fragment;

/**
 * DataListFragment of the recommended articles (flag c); it takes no argument.
 */
public class RecGiftFragment extends DataListFragment {

	@Override
	protected String getParams() {
		return "&flag=c";
	}
}
