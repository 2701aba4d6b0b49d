/*
 * Supplies TLS sockets to commons-httpclient for the https protocol that HttpClientHolder
 * registers. One SSLContext, built on first use with DefaultTrustManager, backs all three
 * createSocket overloads. verifyHostname handshakes each socket and checks it against the host
 * name before it is returned.
 */
package com.dramerio.child.app.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

public class SslSocketFactory implements ProtocolSocketFactory {   
	 
	/**
	 * Stays null until getSslContext first runs; if creation failed it stays null, so the next
	 * call tries again.
	 */
	private SSLContext sslContext = null;   
	 
	/**  
	* 创建此工厂的SSLContext实例   
	*/   
	private SSLContext createSslContext() {   
	SSLContext sslcontext = null;   
	try {   
	// Trust decisions go to DefaultTrustManager. On failure the stack trace is printed and null is
	// returned, so the first socket call then fails with NullPointerException.
	sslcontext = SSLContext.getInstance("SSL");   
	sslcontext.init(null, new TrustManager[] { new DefaultTrustManager() },   
	new SecureRandom());   
	} catch (NoSuchAlgorithmException e) {   
	e.printStackTrace();   
	} catch (KeyManagementException e) {   
	e.printStackTrace();   
	}   
	return sslcontext;   
	}   

	/**  
	 * 获取SSL上下文，首次使用时创建  
	 */   
	private SSLContext getSslContext() {   
	if (sslContext == null) {   
	sslContext = createSslContext();   
	}   
	return sslContext;   
	}   

	/** 
	 * 创建套接字  
	 */   
	public Socket createSocket(String host, int port) throws IOException {   
	// The four-argument-or-fewer overloads connect at once with no explicit timeout, then hand the
	// socket to verifyHostname.
	return verifyHostname(getSslContext().getSocketFactory()   
	.createSocket(host, port), host);   
	}   

	public Socket createSocket(String host, int port,   
	InetAddress clientHost, int clientPort)   
	throws IOException {   
	return verifyHostname(getSslContext().getSocketFactory().createSocket(   
	host, port, clientHost, clientPort), host);   
	}   

	/**  
	 * 连接超时为0时直接创建套接字，否则绑定本地地址后按超时连接  
	 */   
	public Socket createSocket(final String host, final int port,   
	final InetAddress localAddress, final int localPort,   
	final HttpConnectionParams params) throws IOException {   
	if (params == null) {   
	throw new IllegalArgumentException("Parameters may not be null");   
	}   
	int timeout = params.getConnectionTimeout();   
	SocketFactory socketfactory = getSslContext().getSocketFactory();   
	Socket socket = null;   
	// A timeout of 0 means no limit, so the factory connects directly. Otherwise an unconnected
	// socket is bound locally, and connect waits at most timeout milliseconds.
	if (timeout == 0) {   
	socket = socketfactory.createSocket(host, port, localAddress,   
	localPort);   
	} else {   
	socket = socketfactory.createSocket();   
	// A localPort of 0 lets the system pick a free port, and a null localAddress binds to the
	// wildcard address.
	InetSocketAddress localaddr = new InetSocketAddress(localAddress,   
	localPort);   
	InetSocketAddress remoteaddr = new InetSocketAddress(host, port);   
	socket.bind(localaddr);   
	socket.connect(remoteaddr, timeout);   
	}   
	return verifyHostname(socket, host);   
	}   

	/**  
	 * 完成握手并校验证书与主机名是否匹配  
	 */   
	private Socket verifyHostname(Socket socket, String host) throws IOException {   
	if (socket instanceof SSLSocket) {   
	SSLSocket sslSocket = (SSLSocket) socket;   
	// Forcing the handshake here makes certificate problems surface when the socket is created. It
	// also fills the session with the peer certificates the verifier needs.
	sslSocket.startHandshake();   
	SSLSession session = sslSocket.getSession();   
	// Uses HttpsURLConnection's process-wide default HostnameVerifier, so replacing that default
	// changes this check too; on a mismatch the socket is closed before the exception is thrown.
	if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {   
	sslSocket.close();   
	throw new SSLPeerUnverifiedException("Host name '" + host + "' does not match the certificate");   
	}   
	}   
	return socket;   
	}   
	}
