/*
 * Fetches one banner ad record by id and hands it to a ReturnBannerData callback. The request goes
 * onto the application's shared request queue, so the callbacks run later and not inside this
 * call. The record's id and the channel meta-data value are sent as query parameters.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.content.Context;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.data.AdverData;
import cn.lorvaria.tribalconflictssist.data.ReturnBannerData;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerUtils {

	public static void loadBannerAd(final int id, Context context,
			final ReturnBannerData bannerdata) {
		// With no network connection, Error is reported right away and no request is made.
		if (NetTool.isConnecting(context)) {
			MainApplication.queue.add(new JsonObjectRequest(
					"https://zhushouapi.vendor.example/index.php?"
							+ "m=ad&a=view&id=" + id + "&umengchannel="
							+ StringUtils.getMetaValue(context, "UMENG_CHANNEL"),
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							try {
								AdverData data = null;
								int status = jsonObject.getInt("status");
								// "data" is read before the status is checked, so a response
								// without a "data" object goes to Error through the JSONException,
								// whatever its status.
								JSONObject jo = jsonObject.getJSONObject("data");
								// Only statuses 1 to 4 build an AdverData. Any other status leaves
								// data null, which leads to Error below. The status itself is
								// copied into the record.
								if(status==1||status==2||status==3||status==4){
									data = new AdverData();
									data.setAid(Integer.parseInt(jo.getString("aid")));
									data.setUrl(jo.getString("url"));
									data.setLitpic(jo.getString("litpic"));
									data.setName(jo.getString("name"));
									data.setToken(jo.getString("token"));
									data.setStatus(status);
								}

								if (null != data) {
									bannerdata.getBannerDataSuccess(data);
								} else {
									bannerdata.Error();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								bannerdata.Error();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Network and HTTP failures also end in Error.
							bannerdata.Error();
						}
					}));

		} else {
			bannerdata.Error();
		}

	}
}
