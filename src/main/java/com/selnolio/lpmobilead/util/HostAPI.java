/*
 * Blocking HTTP helpers that send a request, read the body as text and parse it into a JSONObject.
 * The GET pair builds a query string from a map and applies connect and read timeouts; the POST
 * pair sends the map as a UTF-8 form body through a client with default settings. Caught network,
 * parse and JSON exceptions are printed and leave the returned object null.
 */
package com.selnolio.lpmobilead.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HostAPI {

	private JSONObject executeJsonPost(String url, List<NameValuePair> params) {
		LPLog.v("url : " + url);

		JSONObject jObj = null;
		String sJson = null;

		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);

			if (response != null) {
				// getContent can rethrow a checked IOException without declaring it; the
				// IOException catch below still receives it at run time.
				sJson = getContent(response);
			}

			jObj = new JSONObject(sJson);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;

	}

	/**
	 * Joins every line with "\n" and trims the result, so surrounding whitespace and the final
	 * newline are dropped; lines "{" and "}" give "{\n}". Any read error is rethrown unchanged
	 * through sneakyThrow.
	 */
	public static String getContent(HttpResponse response) {
		String content = "";
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				content = content + line + "\n";
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		} finally {
			// Closing the stream also releases its connection.
			if (reader != null) {
				try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}

		return content.trim();
	}

	public JSONObject requestJSONHttpGet(String url) {
		JSONObject jObj = null;
		String sJson = null;
		HttpGet get = new HttpGet(url);

		// Set Timeout
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000; // ms
		// Connecting may take up to 10000 ms, and a wait for data beyond the 5000 ms socket
		// timeout fails; both surface as an IOException caught below.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 5000; // ms
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient client = new DefaultHttpClient(httpParameters);

		try {
			HttpResponse response = client.execute(get);

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				sJson = EntityUtils.toString(entity);
			}

			jObj = new JSONObject(sJson);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

	public JSONObject requestJSONHttpGet(String url, Map<String, String> _params) {
		String params = "";

		// Query order follows the map's key order; values are URL-encoded as UTF-8 while keys are
		// appended as given, so {"q":"a b"} becomes "?q=a+b". An empty map leaves the URL
		// unchanged.
		for (String key : _params.keySet()) {
			String value = _params.get(key);
			params += (params.equals("") ? "?" : "&") + key + "=" + DataEncoding.getEncodeUtf8(value);
		}

		return this.requestJSONHttpGet(url + params);
	}

	public JSONObject requestJSONHttpPost(String url, Map<String, String> _params) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Each map entry becomes one form field, in the map's iteration order.
		for (String key : _params.keySet()) {
			String value = _params.get(key);
			params.add(new BasicNameValuePair(key, value));
		}

		return executeJsonPost(url, params);

	}

	// Rethrows the throwable unchanged without declaring checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast to T unchecked, so the original throwable, checked or not, is
		// thrown without the compiler requiring a throws clause.
		throw (T) thrown;
	}

}
