/*
 * Builds the recruitment endpoint URLs and turns API JSON into the app's data objects. Article
 * lists, banners and recruitment lists all read a top-level data array. Several results come back
 * as Object arrays whose slots callers cast by position, such as {next flag, list}. A parsing
 * error is printed, and the items collected so far are returned instead of an exception.
 */
package cn.lorvaria.tribalconflictssist.util;

import cn.lorvaria.tribalconflictssist.data.BannerData;
import cn.lorvaria.tribalconflictssist.data.NewsRaiders;
import cn.lorvaria.tribalconflictssist.data.ZhaomuData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招募接口地址的拼接与接口返回数据的解析
 */
public class NetAddress {

	/**
	 * 发布招募，参数值由调用者编码
	 */
	public static String getZhaomuCommit(String[][] params) {
		return getZhaomuUrl("add", params);
	}

	/**
	 * 修改（刷新）招募，参数值由调用者编码
	 */
	public static String getZhaomuUpdate(String[][] params) {
		return getZhaomuUrl("update", params);
	}

	private static String getZhaomuUrl(String action, String[][] params) {
		// Starts from the recruitment base URL, adds a=action, then each pair in order as
		// &name=value. For example, add with {{"name","x"},{"grade","3"}} gives
		// ...&a=add&name=x&grade=3.
		StringBuffer sb = new StringBuffer(DataTypeMap.NetHeadURL.Zhaomu_title);
		sb.append("&a=" + action);
		for (String[] param : params) {
			// Each inner array needs at least two items, and only the first two are used.
			sb.append("&" + param[0] + "=" + param[1]);
		}
		return sb.toString();
	}

	/**
	 * 轮播图
	 */
	public static List<BannerData> getBannerData(JSONObject json) {
		List<BannerData> list = new ArrayList<BannerData>();
		try {
			// getJSONArray throws when data is absent or not an array, and the method then returns
			// an empty list.
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				BannerData data = new BannerData();
				// If an entry lacks a field, setArticle throws, the loop stops, and only the
				// entries before it are returned.
				setArticle(data, array.getJSONObject(i));
				list.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 文章列表：{列表}
	 */
	public static Object[] getFamousData(JSONObject json) {
		// Wraps the list in a one-slot array, so callers read result[0] as with the other
		// array-returning parsers.
		return new Object[] { getTujianData(json) };
	}

	/**
	 * 文章列表
	 */
	public static List<NewsRaiders> getTujianData(JSONObject json) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		try {
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				NewsRaiders data = new NewsRaiders();
				// As with banners, the first entry missing a field ends parsing, and the earlier
				// entries are kept.
				setArticle(data, array.getJSONObject(i));
				list.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 文章列表：{是否还有下一页, 列表}
	 */
	public static Object[] getNewsRaidersData(JSONObject json) {
		// A missing next key gives false, which stops DataListFragment from asking for more pages.
		return new Object[] { json.optBoolean("next"), getTujianData(json) };
	}

	/**
	 * 招募列表：{是否还有下一页, 列表}
	 */
	public static Object[] getNewsZhaoMuData(JSONObject json) {
		List<ZhaomuData> list = new ArrayList<ZhaomuData>();
		try {
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				// A field the post lacks is empty, so its row shows the adapter's placeholder;
				// senddata, which the adapters read as a number, is then 0.
				ZhaomuData data = new ZhaomuData();
				data.setId(jo.optString("id"));
				data.setName(jo.optString("name"));
				data.setGrade(jo.optString("grade"));
				data.setRequired(jo.optString("required"));
				data.setMessage(jo.optString("message"));
				data.setSenddata(jo.optString("senddata", "0"));
				list.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Built after the loop, so a parse failure still returns the flag with the posts read so
		// far.
		return new Object[] { json.optBoolean("next"), list };
	}

	/**
	 * 发布或修改招募的结果：{code, msg}，code 为 0 表示失败
	 */
	public static Object[] getZhaomuData(JSONObject json) {
		// A missing code reads as 0, the failure value.
		return new Object[] { json.optInt("code"), json.optString("msg") };
	}

	/**
	 * 删除回复的结果：{status, msg}，status 为 1 表示已删除
	 */
	public static Object[] getDeleteReply(JSONObject json) {
		// A missing status reads as 0, which is not the deleted value.
		return new Object[] { json.optInt("status"), json.optString("msg") };
	}

	private static void setArticle(NewsRaiders data, JSONObject jo)
			throws JSONException {
		// getString throws on any missing key, so every entry needs aid, title, shorttitle, litpic
		// and pubdate. Non-string values, such as a numeric aid, are turned into text.
		data.setAid(jo.getString("aid"));
		data.setTitle(jo.getString("title"));
		data.setShortTitle(jo.getString("shorttitle"));
		data.setLitpic(jo.getString("litpic"));
		data.setPubdate(jo.getString("pubdate"));
	}
}
