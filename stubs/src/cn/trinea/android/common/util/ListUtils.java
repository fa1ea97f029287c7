// Stand-in for the utility library's ListUtils (the library is not served): the size of a list.
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {

	/** The list's size, 0 for null. */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
