package com.garlador.android.net;

/**
 * The server's answer; a new Response is an unsuccessful one.
 */
public class Response<T> {
	private boolean success;
	private boolean refresh_limits;
	private T data;

	public T getData() {
		return data;
	}

	public boolean isSuccessful() {
		return success;
	}

	/**
	 * @return true when the server asks for the usage limits to be loaded again
	 */
	public boolean isRefreshLimits() {
		return refresh_limits;
	}
}
