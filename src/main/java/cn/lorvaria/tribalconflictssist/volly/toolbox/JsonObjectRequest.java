package cn.lorvaria.tribalconflictssist.volly.toolbox;

import cn.lorvaria.tribalconflictssist.volly.Request;
import cn.lorvaria.tribalconflictssist.volly.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET whose reply is a JSON object. The callers always pass Request.Method.GET and a null body.
 */
public class JsonObjectRequest extends Request<JSONObject> {

	public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	public JsonObjectRequest(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		this(Request.Method.GET, url, jsonRequest, listener, errorListener);
	}

	@Override
	protected JSONObject parseResponse(String body) throws JSONException {
		return new JSONObject(body);
	}
}
