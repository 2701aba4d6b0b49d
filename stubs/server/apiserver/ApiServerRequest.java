/* Part of the replacement for the app's backend http://api.example/mobile.php (the real server can't be
 * had): reads one request's parameters. */
package apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Merges the query string and the urlencoded or multipart body of one request into one map, with the uploaded files. */
class ApiServerRequest {
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> fileNames = new HashMap<String, String>();

	ApiServerRequest(HttpExchange exchange) throws IOException {
		addQuery(exchange.getRequestURI().getRawQuery());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		// ISO-8859-1 keeps every byte as one char, so file contents survive the string handling.
		if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
			addMultipart(new String(out.toByteArray(), StandardCharsets.ISO_8859_1),
					type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
		else
			addQuery(new String(out.toByteArray(), StandardCharsets.UTF_8));
	}

	private void addQuery(String query) {
		if (query == null)
			return;
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private void addMultipart(String body, String boundary) {
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0)
				continue;
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			String name = headerValue(head, "name");
			String fileName = headerValue(head, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName == null) {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			} else {
				files.put(name, bytes);
				fileNames.put(name, fileName);
			}
		}
	}

	/** The quoted value of key="..." in a part's Content-Disposition, or null. */
	private static String headerValue(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
	}

	/** URL-decodes as UTF-8; text that is not valid encoding is kept as it is. */
	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
