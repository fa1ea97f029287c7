package cn.lorvaria.tribalconflictssist.volly;

/**
 * A request that failed: the network gave no good reply after the retries, or the reply could
 * not be parsed.
 */
public class VolleyError extends Exception {

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
