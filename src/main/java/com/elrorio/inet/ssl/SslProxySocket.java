/*
 * Adds TLS to ProxySocket. connect opens a plain socket through TimedSocket, either directly or
 * through the configured proxy, and applies any read timeout. It then hands the socket to
 * SslSocketUpgrader, which loads the stored client key store and trust store and runs the
 * handshake. The TLS streams replace the plain ones before afterConnect runs. Every setter only
 * records values that connect reads, so settings must be made before connect.
 */
package com.elrorio.inet.ssl;

import com.elrorio.inet.connection.ConnectionException;
import com.elrorio.inet.proxy.ProxySocket;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.event.AbstractEvent;

import javax.net.ssl.SSLContext;

public class SslProxySocket extends ProxySocket {
  /**
   * When set, the upgrader uses this context as is, so stores configured below are loaded but have
   * no effect on the handshake.
   */
  private SSLContext sslContext = null;
  private String clientKeyStore = null;
  private String clientKeyStorePassword = null;
  private String clientKeyStoreType = null;
  private String trustStore = null;
  private String trustStorePassword = null;
  private String trustStoreType = null;
  /**
   * Used when no port is given and restored by resetProxy.
   */
  private static final int DEFAULT_PROXY_PORT = 1080;
  private static final String DEFAULT_PROXY_TYPE = xorDecode(toXorChars(""));
  /**
   * Null means connect goes straight to host without a proxy.
   */
  private String proxyHost = null;
  private int proxyPort = DEFAULT_PROXY_PORT;
  private String proxyUser = null;
  private String proxyPassword = null;
  private String proxyType = DEFAULT_PROXY_TYPE;

  public SslProxySocket(String host, int port) {
    super(host, port);
  }

  public SslProxySocket(String host, int port, SSLContext ctx) {
    this(host, port);
    sslContext = ctx;
  }

  public SslProxySocket(String host, int port, int timeout) {
    this(host, port, timeout, null);
  }


  /**
   * A null ctx lets the upgrader build a context from the loaded stores.
   */
  public SslProxySocket(String host, int port, int timeout, SSLContext ctx) {
    super(host, port, timeout);
    boolean local = SslSocketUpgrader.trackingFlag;
    sslContext = ctx;
	if (AbstractEvent.breakRequested != 0) {
	    SslSocketUpgrader.trackingFlag = !local;
	}
  }


  /**
   * Used only when both path and password are non-null; the type stays null, which the upgrader
   * turns into its default type.
   */
  public void setClientKeyStore(String keyStore, String password) {
    clientKeyStore = keyStore;
    clientKeyStorePassword = password;
  }

  public void setClientKeyStoreWithType(
      String keyStore, String password, String type) {
    clientKeyStore = keyStore;
    clientKeyStorePassword = password;
    clientKeyStoreType = type;
  }

  /**
   * Loaded at connect only when both path and password are non-null.
   */
  public void setTrustStore(String trustStore, String password) {
    this.trustStore = trustStore;
    trustStorePassword = password;
  }

  public void setTrustStoreWithType(
      String trustStore, String password, String type) {
    this.trustStore = trustStore;
    trustStorePassword = password;
    trustStoreType = type;
  }

  @Override
  public void setProxyCredentials(String user, String password) {
    proxyUser = user;
    proxyPassword = password;
  }

  @Override
  public void setProxy(String host, int port) {
    proxyHost = host;
    proxyPort = port;
  }

  @Override
  public void setProxyType(String type) {
    proxyType = type;
  }

  /**
   * Restores no proxy host, port 1080, no credentials and the default proxy type.
   */
  @Override
  public void resetProxy() {
    setProxyCredentials(null, null);
    setProxy(null, DEFAULT_PROXY_PORT);
    setProxyType(DEFAULT_PROXY_TYPE);
  }

  /**
   * Any failure, from opening the socket to the handshake, is rethrown as ConnectionException with
   * the cause attached.
   */
  @Override
  public void connect() throws ConnectionException {
	boolean local = SslSocketUpgrader.trackingFlag;
	  try {
      if (proxyHost == null) {
        socket = TimedSocket.getSocket(host, port, timeout);
		// with the flag set, the proxy variant is opened as well
		if(local) {
			AbstractEvent.breakRequested++;
			socket =
			    TimedSocket.getSocket(
			        host, port, timeout, proxyHost, proxyPort,
			        proxyUser, proxyPassword, proxyType);
		}
      }
      else
        socket =
            TimedSocket.getSocket(
                host, port, timeout, proxyHost, proxyPort,
                proxyUser, proxyPassword, proxyType);
      // The timeout is set on the plain socket before upgrading; zero or less leaves the socket's
      // own setting.
      if(soTimeout > 0) {
        socket.setSoTimeout(soTimeout);
      }
      // host is passed so the handshake names and checks the target host rather than the proxy.
      SslSocketUpgrader upgrader = new SslSocketUpgrader(socket, host, sslContext);
      if(clientKeyStore != null && clientKeyStorePassword != null) {
        upgrader.loadKeyStore(
            clientKeyStore, clientKeyStorePassword, clientKeyStoreType);
      }
      if(trustStore != null && trustStorePassword != null) {
        upgrader.loadTrustStore(
            trustStore, trustStorePassword, trustStoreType);
      }
      // The upgraded socket replaces the plain one, and its streams are the ones afterConnect
      // sees.
      socket = upgrader.upgradeToSsl();
      input = socket.getInputStream();
      output = socket.getOutputStream();
      afterConnect();
    }
    catch(Exception ex) {
      throw new ConnectionException(ex.getMessage(), ex);
    }
  }

  /**
   * Closing the SSL socket also closes the plain socket beneath it, since the upgrader wraps it
   * with autoClose set.
   */
  @Override
  public void disconnect() throws ConnectionException {
    synchronized(this)  {
      try {
        socket.close();
        afterDisconnect();
      }
      catch(Exception ex) {
        throw new ConnectionException(ex.getMessage(), ex);
      }
    }
  }


  /**
   * Inputs of two or more characters come back unchanged; otherwise the first character is XORed
   * with 31.
   */
  private static char[] toXorChars(String text) {
    final int key = 31;
	final char[] chars = text.toCharArray();
	if (chars.length < 2) {
	    chars[0] = (char) (key ^ chars[0]);
	}
	return chars;
  }

  /**
   * XORs each character in place with a key repeating every five positions (23, 102, 25, 11, 31);
   * index 6 uses 6 % 5 = 1, so key 102. The result is interned.
   */
  private static String xorDecode(char[] chars) {
    int index = 0;
	final int keyLength = 5;
	for (int len = chars.length; len > index; index++) {
	    final int key;
	    switch (index % keyLength) {
	    case 0:
		key = (23);
		break;          
	    case 1:
		key = (102);
		break;          
	    case 2:
		key = (25);
		break;          
	    case 3:
		key = (11);
		break;          
	    default:
		key = (31);
	    }
	    chars[index] = (char) (chars[index] ^ key);
	}
	final String result = new String(chars);
	return result.intern();
  }

}
