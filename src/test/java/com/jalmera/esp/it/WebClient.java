/*
 * Acts as a browser for the HTTP tests. get, post, ti and postFile each build a request and pass
 * it to send. send keeps a cookie jar per client, so a logon in one call carries its session to
 * the next. It follows redirects itself, storing cookies from every hop, and returns the final
 * body as UTF-8 text, while status holds the last response code. getBytes takes its own path: it
 * sends the cookies but neither follows redirects by hand nor stores new cookies.
 */
package com.jalmera.esp.it;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A browser for the integration tests: keeps the session cookie, follows redirects, and returns
 * the body of each page as text.
 */
public class WebClient {

	/**
	 * Can be overridden with the system property baseUrl; the paths passed to the methods are
	 * appended to it.
	 */
	public static final String BASE = System.getProperty("baseUrl", "http://localhost:8788/celltraq");

	private final CookieManager cookies = new CookieManager();
	/**
	 * Code of the last response, set by send and getBytes; after a redirect chain it holds the
	 * final hop's code.
	 */
	public int status;
	/** user:password sent with BASIC authentication, or null */
	public String basicAuth;

	public String get(String path) throws Exception {
		return send("GET", path, null);
	}

	/** Posts a form: name, value, name, value, ... */
	public String post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			if (body.length() > 0) body.append('&');
			body.append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		return send("POST", path, body.toString());
	}

	/** Posts an XML command to the tester interface, as a handheld tester does. */
	public String ti(String xml) throws Exception {
		// The XML goes as the raw body, but send labels it application/x-www-form-urlencoded.
		return send("POST", "/ti.do", xml);
	}

	/** Posts a multipart form with one file, as a page with a file field does: name, value, ... for the other fields. */
	public String postFile(String path, String field, String fileName, String type, byte[] data, String... form) throws Exception {
		// The boundary is made unique with System.nanoTime; field names and values are written
		// unescaped.
		String boundary = "----celltraq" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < form.length; i += 2)
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + form[i] + "\"\r\n\r\n" + form[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return send("POST", path, body.toByteArray(), "multipart/form-data; boundary=" + boundary);
	}

	public String logonAsAdmin() throws Exception {
		return post("/logon.do", "userNumber", "admin", "password", "admin", "timezone", "UTC");
	}

	private String send(String method, String path, String body) throws Exception {
		return send(method, path, body == null ? null : body.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
	}

	private String send(String method, String path, byte[] body, String type) throws Exception {
		// Full URLs, such as a redirect target, are used as given.
		URL url = new URL(path.startsWith("http") ? path : BASE + path);
		for (int hops = 0; hops < 10; hops++) {
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			// Redirects are followed in the loop below so that cookies set on each hop pass
			// through this jar.
			c.setInstanceFollowRedirects(false);
			c.setRequestMethod(method);
			String cookie = cookieHeader(url);
			if (cookie != null) c.setRequestProperty("Cookie", cookie);
			if (basicAuth != null) c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(basicAuth.getBytes(StandardCharsets.UTF_8)));
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
			}
			status = c.getResponseCode();
			// Stored before the redirect check, so a session cookie set on a redirect is sent on
			// to its target.
			cookies.put(url.toURI(), c.getHeaderFields());
			if (status / 100 == 3) {
				url = new URL(url, c.getHeaderField("Location"));
				// Each redirect continues as a GET without a body, as browsers do after a form
				// post; after ten hops the loop gives up.
				method = "GET";
				body = null;
				continue;
			}
			// Error statuses return their body instead of throwing; a missing stream yields "".
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			if (in == null) return "";
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) text.write(buf, 0, n);
			in.close();
			return new String(text.toByteArray(), StandardCharsets.UTF_8);
		}
		throw new IllegalStateException("too many redirects: " + url);
	}

	/** Gets a file (a PDF, an image) with the session cookie, as its bytes. */
	public byte[] getBytes(String path) throws Exception {
		URL url = new URL(BASE + path);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		String cookie = cookieHeader(url);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		// Asks for English content; getInputStream throws an IOException for an error status.
		c.setRequestProperty("Accept-Language", "en");
		status = c.getResponseCode();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) data.write(buf, 0, n);
		}
		return data.toByteArray();
	}

	private String cookieHeader(URL url) throws Exception {
		StringBuilder s = new StringBuilder();
		for (java.net.HttpCookie h : cookies.getCookieStore().get(url.toURI())) {
			if (s.length() > 0) s.append("; ");
			s.append(h.getName()).append('=').append(h.getValue());
		}
		// Null rather than empty, so no empty Cookie header is sent.
		return s.length() == 0 ? null : s.toString();
	}
}
