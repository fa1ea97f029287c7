package cn.lorvaria.tribalconflictssist.volly;

/**
 * Up to maxRetries attempts after the first one; after each failed attempt the timeout is
 * multiplied by backoffMult (1 keeps it as it is).
 */
public class DefaultRetryPolicy implements RetryPolicy {

	public static final float DEFAULT_BACKOFF_MULT = 1f;

	private int currentTimeoutMs;
	private int currentRetryCount;
	private final int maxRetries;
	private final float backoffMult;

	public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMult) {
		this.currentTimeoutMs = timeoutMs;
		this.maxRetries = maxRetries;
		this.backoffMult = backoffMult;
	}

	@Override
	public int getCurrentTimeout() {
		return currentTimeoutMs;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		currentRetryCount++;
		currentTimeoutMs = (int) (currentTimeoutMs * backoffMult);
		if (currentRetryCount > maxRetries) {
			throw error;
		}
	}
}
