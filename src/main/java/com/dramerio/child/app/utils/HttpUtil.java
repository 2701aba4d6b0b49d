package com.dramerio.child.app.utils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.NameValuePair;

/**
 * Sends the API requests through one shared HttpClient, so the login's session cookie goes with
 * every later call. The map travels as the query string, the name/value list as the form body;
 * each method returns the response body, or null when the request fails.
 */
public class HttpUtil {

	/**
	 * Static, so it is created once when the class loads and shared by all threads.
	 */
	private static final HttpClient client = HttpClientHolder.createHttpClient();

	public static String doGet(String url, Map<?, ?> params) {
		GetMethod method = new GetMethod(url);
		method.setQueryString(toQuery(params));
		return send(method);
	}

	public static String doPostWithParams(String url, Map<?, ?> params, List<? extends NameValuePair> form) {
		return doPost(url, params, form, false);
	}

	public static String doPostForm(String url, Map<?, ?> params, List<? extends NameValuePair> form) {
		return doPost(url, params, form, false);
	}

	/**
	 * @param noSession true for the calls that need no login (verify code, reset password): they
	 *            are sent without the session cookie and leave it as it is
	 */
	public static String doPost(String url, Map<?, ?> params, List<? extends NameValuePair> form, boolean noSession) {
		PostMethod method = new PostMethod(url);
		method.setQueryString(toQuery(params));
		// Form values are encoded as UTF-8; otherwise commons-httpclient defaults to ISO-8859-1.
		method.getParams().setContentCharset("UTF-8");
		for (NameValuePair pair : form) {
			method.addParameter(pair.getName(), pair.getValue());
		}
		if (noSession) {
			method.getParams().setCookiePolicy(CookiePolicy.IGNORE_COOKIES);
		}
		return send(method);
	}

	/**
	 * @param noSession as in {@link #doPost(String, Map, List, boolean)}
	 */
	public static String doPostMap(String url, Map<?, ?> params, boolean noSession) {
		// An empty form list, so only the query string carries data.
		return doPost(url, params, new ArrayList<NameValuePair>(), noSession);
	}

	/**
	 * Multipart post: the form fields as text parts, and each file given as (field name, local path).
	 */
	public static String doPostFile(String url, Map<?, ?> params, List<? extends NameValuePair> form,
			List<? extends NameValuePair> files) {
		PostMethod method = new PostMethod(url);
		method.setQueryString(toQuery(params));
		List<Part> parts = new ArrayList<Part>();
		for (NameValuePair pair : form) {
			parts.add(new StringPart(pair.getName(), pair.getValue(), "UTF-8"));
		}
		try {
			for (NameValuePair file : files) {
				// FilePart throws FileNotFoundException for a missing path, which returns null
				// before anything is sent.
				parts.add(new FilePart(file.getName(), new File(file.getValue())));
			}
		} catch (IOException e) {
			AppUtils.logError("HttpUtil.doPostFile", e);
			return null;
		}
		// The method's params are passed so the parts follow its settings.
		method.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]),
				method.getParams()));
		return send(method);
	}

	private static String toQuery(Map<?, ?> params) {
		StringBuilder query = new StringBuilder();
		try {
			// params must not be null; an empty map gives an empty query.
			for (Map.Entry<?, ?> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// Form encoding turns a space into "+": {a="1 2"} gives "a=1+2". String.valueOf
				// turns a null key or value into "null".
				query.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	private static String send(HttpMethodBase method) {
		try {
			client.executeMethod(method);
			// The body is returned for any HTTP status, so error pages reach the caller as text.
			byte[] body = method.getResponseBody();
			return body == null ? null : new String(body, "UTF-8");
		} catch (IOException e) {
			AppUtils.logError("HttpUtil " + method.getName(), e);
			return null;
		} finally {
			// Runs on every path so the shared client's connection is freed for the next call.
			method.releaseConnection();
		}
	}
}
