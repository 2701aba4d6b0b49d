/*
 * Builds a commons-httpclient HttpClient backed by a multithreaded connection manager, and
 * registers SslSocketFactory for https. Each call returns a new client with its own manager.
 */
package com.dramerio.child.app.utils;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.protocol.Protocol;

public class HttpClientHolder {

	@SuppressWarnings("deprecation")
	public static HttpClient createHttpClient() {
		MultiThreadedHttpConnectionManager connMgr = new MultiThreadedHttpConnectionManager();
		HttpConnectionManagerParams params = connMgr.getParams();
		params.setDefaultMaxConnectionsPerHost(50);
		// Both timeouts are in milliseconds, so 300000 gives five minutes to connect and five
		// minutes of read inactivity.
		params.setConnectionTimeout(300000);
		params.setSoTimeout(300000);
		HttpClientParams clientParams = new HttpClientParams();
		
		// The https registration below goes into Protocol's static registry. It replaces the
		// previous "https" entry on every call, so it also applies to clients created elsewhere in
		// the process.
		HttpClient httpClient = new HttpClient(clientParams, connMgr);
	
		// 为https注册自定义的SocketFactory，默认端口443
		Protocol.registerProtocol("https", new Protocol("https",   
		  new SslSocketFactory(), 443));  

		return httpClient;

	}

}
