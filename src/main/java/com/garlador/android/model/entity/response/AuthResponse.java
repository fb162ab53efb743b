package com.garlador.android.model.entity.response;

/**
 * A user as the server's sign-in answers it; the device's stored user has the same form.
 */
public class AuthResponse {
	public String hash;
	public int admin;
	public String company_id;
	public AuthInfo authInfo;

	public static class AuthInfo {
		public String email;
	}

	@Override
	public String toString() {
		return "AuthResponse{admin=" + admin + ", company_id='" + company_id + "', email='"
				+ (authInfo == null ? null : authInfo.email) + "'}";
	}
}
