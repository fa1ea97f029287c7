/*
 * Holds the fixed request address prefixes for the app's web services, plus two methods that build
 * signed prefixes from the current time. Each prefix ends in "?" or "&", so callers append their
 * own parameters.
 */
package cn.lorvaria.tribalconflictssist.util;

public class DataTypeMap {

	/**
	 * 网络头地址
	 */
	public static class NetHeadURL {

		public static final String HEAR_PIC = "http://db.vendor.example/";
		public static final String NEW_COMMENT = "http://pinglun.vendor.example/index.php?";// 评论接口
		public static final String NEW_COLLETC_URL = "http://zhushouapi.vendor.example/index.php?";// 收藏接口
		/**
		 * The key is md5(md5(keyvalue) + time). These static fields are built once, when the class
		 * is first loaded, so the timestamp and key stay fixed for the life of the process.
		 */
		public static final String HEAD_URL = "http://marketapi.vendor.example/index.php?"
				+ "gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time)
				+ "&time=" + Md5Tool.time + "&";// 新接口头
		public static final String NEW_BBS = "http://bbs.vendor.example/member.php?"
				+ "gamedogkey="
				+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time)
				+ "&time=" + Md5Tool.time + "&";

		/**
		 * Signs again on every call with the current time in seconds: sign = md5(md5(linghao() +
		 * time) + getprisignid()). The same time value goes into both the sign and the time
		 * parameter, so the two match.
		 */
		public static final String Linghao() {
			final long time = System.currentTimeMillis() / 1000;
			return "http://ka.vendor.example/index.php?m=apizhushou&a=linghao&sign="
					+ Md5Tool.md5(Md5Tool.md5(Md5Tool.linghao()
							+ time)
							+ Md5Tool.getprisignid())
					+ "&time="
					+ time + "&";
		}// 领号接口

		/**
		 * Rebuilds the key on every call from the current time in seconds, unlike HEAD_URL, which
		 * uses the fixed Md5Tool.time.
		 */
		public static final String NEW_HEAD_URL() {
			final long time = System.currentTimeMillis() / 1000;
			return "http://ka.vendor.example/index.php?gamedogkey="
					+ Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue)
							+ time) + "&time="
					+ time + "&";
		}// 新接口头

		public static final String PASS_URL = "http://pass.vendor.example/index.php?m=api5&a=reg";// 注册接口

		public static final String NEW_URL = "http://pass.vendor.example/index.php?m=api5&a=login&type=3";

		public static final String Zhaomu_title = "http://zhushouapi.vendor.example/index.php?m=zhaomu";

		public static final String ResCode = "http://pass.vendor.example/index.php?m=api5&a=resetPassword";

		public static final String NEW_PASS = "http://pass.vendor.example";

		public static final String SEND_MESSAGE = "http://pass.vendor.example/index.php?m=api5&a=sendSms";

		public static final String BBS_TIEZI = "http://bbs.vendor.example/api/zhushouapi.php?";

		public static final String NEW_TONGJI = "http://statistics.vendor.example/api/index/?";

	}
}
