// Stand-in for the r01f framework's HttpClient (not served by any registry): posts the params form-encoded
// with HttpURLConnection, through an HTTP proxy with Basic authorization when they are set.
package com.ejie.r01f.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

public class HttpClient {
	private final String url;
	private final Map params;
	private Proxy proxy = Proxy.NO_PROXY;
	private String proxyAuthorization;

	public HttpClient(final String url, final Map params) {
		this.url = url;
		this.params = params;
	}
	public void setProxyHost(final String host, final String port) {
		this.proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port)));
	}
	public void setProxyAuthorization(final String user, final String password) {
		this.proxyAuthorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}
	/**
	 * The response body; an HTTP error status is an IOException.
	 */
	public InputStream sendPostHttpCall() throws IOException {
		StringBuffer body = new StringBuffer();
		for (Iterator it = this.params.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (body.length() > 0) body.append('&');
			body.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
				.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection(this.proxy);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		if (this.proxyAuthorization != null) conn.setRequestProperty("Proxy-Authorization", this.proxyAuthorization);
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return conn.getInputStream();
	}
}
