package cn.lorvaria.tribalconflictssist.volly;

/**
 * Timeout and retries of one request. A policy is used for one run of its request.
 */
public interface RetryPolicy {

	/** Timeout of the next attempt in milliseconds. */
	int getCurrentTimeout();

	/** Prepares the next attempt, or throws the error when no retry is left. */
	void retry(VolleyError error) throws VolleyError;
}
