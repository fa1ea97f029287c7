package cn.lorvaria.tribalconflictssist.volly;

import org.json.JSONException;

/**
 * One HTTP request for a RequestQueue. Only GET exists: the callers send no body.
 */
public abstract class Request<T> {

	public interface Method {
		int GET = 0;
	}

	private final String url;
	private final Response.Listener<T> listener;
	private final Response.ErrorListener errorListener;
	private boolean shouldCache = true;
	private RetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1,
			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	public Request(String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	public String getUrl() {
		return url;
	}

	/** A cacheable request gets the last good reply of its URL when the network fails. */
	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	public boolean shouldCache() {
		return shouldCache;
	}

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	/** Called once for each run of the request; subclasses may hand out their own policy. */
	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	/** Turns the body of a reply into the result. */
	protected abstract T parseResponse(String body) throws JSONException;

	void deliverResponse(T response) {
		listener.onResponse(response);
	}

	void deliverError(VolleyError error) {
		errorListener.onErrorResponse(error);
	}
}
