package com.garlador.android.net;

import aljx.java.util.debug.Tracer;
import aljx.java.util.stream.StreamReader;

import android.content.Context;
import android.net.Uri;

import com.garlador.android.R;
import com.garlador.android.model.entity.items.Category;
import com.garlador.android.model.entity.response.AuthResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Calls to the API server at the base URL of the app's settings. A network or parse failure gives
 * an unsuccessful Response.
 */
public class ApiHelper {
	private static final String JSON = "application/json; charset=UTF-8";
	private static final String ZIP = "application/zip";
	private static final int TIMEOUT_MS = 15000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static Response<AuthResponse> authorize(Context context, String email, String password) {
		JsonObject body = new JsonObject();
		body.addProperty("email", email);
		body.addProperty("password", password);
		return request(context, "auth", JSON, body.toString().getBytes(UTF_8),
				new TypeToken<Response<AuthResponse>>() {}.getType());
	}

	public static Response<List<Category>> getOptions(Context context, String companyId) {
		return request(context, "options?company_id=" + Uri.encode(companyId), null, null,
				new TypeToken<Response<List<Category>>>() {}.getType());
	}

	public static Response<JsonElement> getUsageLimits(Context context, String companyId) {
		return request(context, "limits?company_id=" + Uri.encode(companyId), null, null,
				new TypeToken<Response<JsonElement>>() {}.getType());
	}

	public static Response<JsonElement> sendLogs(Context context, String companyId, File zip) {
		try {
			InputStream in = new FileInputStream(zip);
			try {
				return request(context, "logs?company_id=" + Uri.encode(companyId), ZIP,
						StreamReader.streamToBytes(in), new TypeToken<Response<JsonElement>>() {}.getType());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Tracer.e("Failed to read " + zip, e);
			return new Response<JsonElement>();
		}
	}

	/**
	 * POSTs the body when there is one, else GETs, and reads the answer, error answers included.
	 */
	private static <T> Response<T> request(Context context, String path, String contentType, byte[] body,
			Type type) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(context.getString(R.string.api_base_url) + path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", contentType);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
					? connection.getInputStream() : connection.getErrorStream();
			String answer;
			try {
				answer = StreamReader.streamToString(in);
			} finally {
				in.close();
			}
			Response<T> response = new Gson().fromJson(answer, type);
			return response == null ? new Response<T>() : response;
		} catch (Exception e) {
			Tracer.e("Request " + path + " failed", e);
			return new Response<T>();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
