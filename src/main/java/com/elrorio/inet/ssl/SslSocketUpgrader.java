/*
 * Turns an already connected plain socket into a TLS socket. Callers may load a key store and a
 * trust store first, and these replace keyManagers and trustManagers. upgradeToSsl then uses the
 * supplied SSLContext or builds one from those managers, wraps the socket and runs the handshake.
 * It turns on HTTPS host-name checking only when a host is known and either a context was given or
 * a trust store was loaded.
 */
package com.elrorio.inet.ssl;

import com.elrorio.util.Assert;

import java.io.FileInputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketUpgrader  {
  protected static final String DEFAULT_PROTOCOL = xorDecode(toXorChars(""));
  protected static final String DEFAULT_ALGORITHM = xorDecode(toXorChars(""));
  protected static final String DEFAULT_KEYSTORE_TYPE = xorDecode(toXorChars(""));
  protected String protocol = DEFAULT_PROTOCOL;
  protected String algorithm = DEFAULT_ALGORITHM;
  protected String keyStoreType = DEFAULT_KEYSTORE_TYPE;
  protected String trustStoreType = DEFAULT_KEYSTORE_TYPE;
  /**
   * Null until loadKeyStore succeeds.
   */
  protected KeyManager[] keyManagers = null;
  /**
   * Replaced wholesale by loadTrustStore, so the first element is an SslTrustManager only while no
   * trust store has been loaded.
   */
  protected TrustManager[] trustManagers = defaultTrustManagers();
  private Socket socket = null;
  private SSLContext sslContext = null;
  private String host = null;
	public static boolean trackingFlag;	

  /**
   * With no host, upgradeToSsl uses the socket's peer host name and skips the host check.
   */
  public SslSocketUpgrader(Socket socket, SSLContext ctx) {
    this.socket = socket;
    sslContext = ctx;
  }

  /**
   * An upgrader whose handshake checks that the server's certificate names host, the host asked for (behind a proxy
   * the socket's own peer is the proxy). No check is made while no trust store was loaded and no context given, as
   * then every certificate is taken.
   */
  public SslSocketUpgrader(Socket socket, String host, SSLContext ctx) {
    this(socket, ctx);
    this.host = host;
  }

  /**
   * checkHost is computed before a missing context is built, so a context made here does not count
   * as given. Example: host set, no context and no trust store loaded gives the default
   * SslTrustManager and false; after loadTrustStore it is true.
   */
  public Socket upgradeToSsl() throws Exception 
  {
    boolean checkHost = host != null
        && (sslContext != null || !(trustManagers[0] instanceof SslTrustManager));
    if(sslContext == null) {
      sslContext = createSslContext();
    }
    SSLSocketFactory sslFactory = sslContext.getSocketFactory();
    // The port is the plain socket's peer port, and true makes closing the returned socket close
    // the plain socket too.
    socket = sslFactory.createSocket(socket,
        host != null ? host : socket.getInetAddress().getHostName(),
        socket.getPort(), true);
    if(checkHost) {
      SSLParameters sslParams = ((SSLSocket)socket).getSSLParameters();
      // Makes JSSE compare the server certificate's names against the host passed to createSocket
      // during the handshake.
      sslParams.setEndpointIdentificationAlgorithm("HTTPS");
      ((SSLSocket)socket).setSSLParameters(sslParams);
    }
    ((SSLSocket)socket).startHandshake();
    return socket;
  }

  protected static TrustManager[] defaultTrustManagers() {
    return new TrustManager[] { new SslTrustManager() };
  }

  /**
   * Path must be non-null and non-empty and password non-null; a null type means
   * DEFAULT_KEYSTORE_TYPE. The same password opens the store and its private keys.
   */
  public void loadKeyStore(String file, String password, String type)
      throws Exception
  {
    Assert.notNull(file);
    Assert.isTrue(file.length() > 0, EMPTY_PATH_MESSAGE);
    Assert.notNull(password);
    keyStoreType = type;
    if(keyStoreType == null) {
      keyStoreType = DEFAULT_KEYSTORE_TYPE;
    }
    KeyStore ks = KeyStore.getInstance(keyStoreType);
    FileInputStream fis  = new FileInputStream(file);
    ks.load(fis, password.toCharArray());
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
    kmf.init(ks, password.toCharArray());
    keyManagers = kmf.getKeyManagers();
  }

  public void loadKeyStoreDefault(String file, String password)
      throws Exception
  {
    loadKeyStore(file, password, DEFAULT_KEYSTORE_TYPE);
  }

  /**
   * Trust entries need no key password, so the password only opens the store before the
   * TrustManagerFactory reads it.
   */
  public void loadTrustStore(String file, String password, String type)
      throws Exception
  {
    Assert.notNull(file);
    Assert.isTrue(file.length() > 0, EMPTY_PATH_MESSAGE);
    Assert.notNull(password);
    trustStoreType = type;
    if(trustStoreType == null) {
      trustStoreType = DEFAULT_KEYSTORE_TYPE;
    }
    KeyStore ks = KeyStore.getInstance(trustStoreType);
    FileInputStream fis  = new FileInputStream(file);
    ks.load(fis, password.toCharArray());
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
    tmf.init(ks);
    trustManagers = tmf.getTrustManagers();
  }

  public void loadTrustStoreDefault(String file, String password) throws Exception {
    loadTrustStore(file, password, DEFAULT_KEYSTORE_TYPE);
  }

  /**
   * Reads the managers at call time, so stores must be loaded before this runs; each context gets
   * a new SecureRandom.
   */
  public SSLContext createSslContext() throws Exception {
    SSLContext ctx = SSLContext.getInstance(protocol);
    ctx.init(keyManagers, trustManagers, new SecureRandom());
    return ctx;
  }

  /**
   * Message for the empty-path check shared by both loaders.
   */
  private static final String EMPTY_PATH_MESSAGE = xorDecode(toXorChars(""));

  /**
   * Inputs of two or more characters come back unchanged; otherwise the first character is XORed
   * with 102.
   */
  private static char[] toXorChars(String text) {
    final int key = 102;
	final char[] chars = text.toCharArray();
	if (chars.length < 2) {
	    chars[0] = (char) (key ^ chars[0]);
	}
	return chars;
  }

  /**
   * XORs each character in place with a key repeating every five positions (90, 64, 57, 57, 102);
   * index 8 uses 8 % 5 = 3, so key 57. The result is interned.
   */
  private static String xorDecode(char[] chars) {
    int index = 0;
	final int keyLength = 5;
	for (int len = chars.length; len > index; index++) {
	    final int key;
	    switch (index % keyLength) {
	    case 0:
		key = (90);
		break;          
	    case 1:
		key = (64);
		break;          
	    case 2:
		key = (57);
		break;          
	    case 3:
		key = (57);
		break;          
	    default:
		key = (102);
	    }
	    chars[index] = (char) (chars[index] ^ key);
	}
	final String result = new String(chars);
	return result.intern();
  }

}
