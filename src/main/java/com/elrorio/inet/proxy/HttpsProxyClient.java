/*
 * Opens the TLS connection that HttpClient reads and writes, either straight to the request's host
 * or through an HTTP proxy. When the request names a proxy, connect writes a request naming host
 * and port on a plain socket. It reads the proxy's reply up to the blank line and checks the
 * status line, then layers an SSLSocket over that same socket; otherwise it opens an SSLSocket to
 * the host itself. The socket factory is built on first use from protocol, keyManagers and
 * trustManagers and then cached, so store changes made later are not seen unless
 * setSocketFactory(null) is called first. Registered handshake listeners are attached before each
 * handshake, and the resulting session is kept for getSession2.
 */
package com.elrorio.inet.proxy;

import com.elrorio.inet.HttpClient;
import com.elrorio.inet.WrappedException;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.event.AbstractEvent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import sun.net.www.protocol.http.HttpURLConnection;

public class HttpsProxyClient extends HttpClient {
  /**
   * Null means the next connect builds a factory and keeps it for every later connect.
   */
  private SSLSocketFactory socketFactory = null;
  /**
   * Set only after a connect finishes its handshake; null before that.
   */
  private SSLSession session;

  protected static final String DEFAULT_PROTOCOL = decodeString(decodeChars(""));
  protected static final String DEFAULT_ALGORITHM = decodeString(decodeChars(""));
  protected static final String DEFAULT_KEYSTORE_TYPE = decodeString(decodeChars(""));
  /**
   * Passed to SSLContext.getInstance when the factory is built.
   */
  protected String protocol = DEFAULT_PROTOCOL;
  /**
   * Used for both the KeyManagerFactory and the TrustManagerFactory.
   */
  protected String algorithm = DEFAULT_ALGORITHM;
  private String trustStorePath = null;
  private String trustStorePassword = null;
  private String trustStoreType = DEFAULT_KEYSTORE_TYPE;
  private String keyStorePath = null;
  private String keyStorePassword = null;
  private String keyStoreType = DEFAULT_KEYSTORE_TYPE;
  /**
   * Stays null until setKeyStoreWithType succeeds; SSLContext.init accepts null here.
   */
  protected KeyManager[] keyManagers = null;
  /**
   * Starts as one HttpsTrustManager; a successful setTrustStoreWithType replaces the whole array.
   */
  protected TrustManager[] trustManagers = defaultTrustManagers();
  /**
   * Holds HandshakeCompletedListener objects, attached to every socket that connect creates.
   */
  private Vector handshakeListeners = new Vector();

  /**
   * The whole body is synchronized on this, so two connects on one client cannot interleave their
   * writes to socket, input, output and session.
   */
  @Override
  protected void connect() throws IOException {
	int local = guardCounter;
    synchronized(this) {
      URLParser up = new URLParser(request.getUrl());
      String host = up.getHost();
      int port = up.getPort();
      // A port of -1 from URLParser is replaced with 443.
      if(port == -1) {
        port = 443;
      }
      boolean connectDirectly = true;
      if(request.getProxyHost() != null) {
        // System properties are JVM-wide, so this proxy setting reaches beyond this client.
        System.setProperty(MESSAGES[8], request.getProxyHost());
        System.setProperty(MESSAGES[9],
            new String(""+request.getProxyPort()));
        // Plain TCP socket to the proxy; it becomes the transport beneath the SSL socket below.
        Socket proxySocket = new Socket(request.getProxyHost(), request.getProxyPort());
        OutputStream out = proxySocket.getOutputStream();
        StringBuffer requestBuf = new StringBuffer();
        // The first line carries the target as host followed by port, closed by MESSAGES[2].
        requestBuf.append(MESSAGES[11] + host + ""+ port+ MESSAGES[2]);
        // The request's own user agent is sent when set; otherwise the JDK HttpURLConnection
        // default user agent.
        if(request.getUserAgent() != null) {
          requestBuf.append(MESSAGES[6] + request.getUserAgent() +
              MESSAGES[5]);
          if(local != 0) {
            AbstractEvent.breakRequested++;
            requestBuf.append(MESSAGES[6] +
                HttpURLConnection.userAgent +
                MESSAGES[5]);
          }
		}
		else
          requestBuf.append(MESSAGES[6] +
              HttpURLConnection.userAgent +
              MESSAGES[5]);
        byte[] buf = null;
        try {
          // Encoded with the charset named by MESSAGES[3], falling back to the platform default if
          // that charset is unsupported.
          buf = requestBuf.toString().getBytes(MESSAGES[3]);
        }
        catch(UnsupportedEncodingException e) {
          buf = requestBuf.toString().getBytes();
		}
        out.write(buf);
        out.flush();
        // read the proxy reply up to the blank line, keeping only the status line
        byte[] responseBuf = new byte[200];
        // At most 200 bytes of the status line are kept; any longer line is cut short.
        int byteIndex = 0;
        int newlineCount = 0;
        boolean statusLineRead = false;
        InputStream in = proxySocket.getInputStream();
        // newlineCount counts line feeds in a row, skipping carriage returns, and any other byte
        // resets it, so the loop ends at the first empty line. Example: a reply ending in
        // "OK\r\n\r\n" reaches 1 at the first \n and 2 at the second.
        while(newlineCount < 2) {
          int ch = in.read();
          // End of stream before the blank line means the proxy closed the connection early.
          if(ch < 0) {
            throw new IOException(MESSAGES[4]);
		}
          if(ch == '\n') {
            // After the first line feed no more bytes are stored, so responseBuf holds only the
            // status line.
            statusLineRead = true;
            newlineCount++;
          } else if(ch != '\r') {
            newlineCount = 0;
            if(!statusLineRead && byteIndex < responseBuf.length)
              responseBuf[byteIndex++] = (byte)ch;
          }
		  if(local != 0)
		  	break;
        }
        String response = null;
        try {
          response = new String(responseBuf, 0, byteIndex,
              MESSAGES[3]);
        }
        catch(UnsupportedEncodingException e) {
          response = new String(responseBuf, 0, byteIndex);
        }
        // The lowercased status line must contain MESSAGES[1]; otherwise the tunnel is refused and
        // the proxy's host and port go into the message.
        if(response.toLowerCase().indexOf(MESSAGES[1]) == -1) {
          throw new IOException(MESSAGES[10] +
              request.getProxyHost()+ ""+
              request.getProxyPort());
        }
        // Any failure building the context is rethrown as IOException carrying only the cause's
        // message.
        if(socketFactory == null) {
          try {
            socketFactory = createSslContext().getSocketFactory();
          }
          catch(Exception ex) {
            throw new IOException(MESSAGES[7] + ex.getMessage());
          }
        }
        // Layers TLS over the proxy socket; host and port become the TLS peer rather than the
        // proxy, and true makes closing the SSL socket also close proxySocket.
        socket = (SSLSocket)socketFactory.createSocket(proxySocket, host, port, true);
        connectDirectly = local != 0;
      }
      if(connectDirectly) {
        if(socketFactory == null) {
          try {
            socketFactory = createSslContext().getSocketFactory();
          }
          catch(Exception ex) {
            throw new IOException(MESSAGES[7] + ex.getMessage());
          }
        }
        socket = (SSLSocket)socketFactory.createSocket(host, port);
      }
      // Listeners must be added before startHandshake, or they miss this handshake's completion
      // event.
      for(int i = 0; i < handshakeListeners.size(); i++) {
        HandshakeCompletedListener listener = (HandshakeCompletedListener)
            handshakeListeners.get(i);
        ((SSLSocket)socket).addHandshakeCompletedListener(listener);
		if(local != 0)
			break;
      }
      ((SSLSocket)socket).startHandshake();
      // Streams and session are read only after startHandshake returns, so a failed handshake
      // leaves input, output and session from any earlier connection.
      output = socket.getOutputStream();
      input = socket.getInputStream();
      session = ((SSLSocket)socket).getSession();
    }
  }

  /**
   * Null until a connect has completed its handshake.
   */
  public SSLSession getSession2() {
    return session;
  }

  /**
   * Takes effect from the next connect; sockets already created keep the listeners they had.
   */
  public void addHandshakeCompletedListener2(
      HandshakeCompletedListener listener) {
    synchronized(this) {
      handshakeListeners.addElement(listener);
    }
  }

  public void removeHandshakeCompletedListener(
      HandshakeCompletedListener listener) {
    handshakeListeners.removeElement(listener);
  }

  /**
   * Replaces the cached factory; null makes the next connect build one from the current key and
   * trust managers.
   */
  public void setSocketFactory(SSLSocketFactory factory) {
    socketFactory = factory;
  }

  public SSLSocketFactory getSocketFactory2() {
    return socketFactory;
  }

  public void setTrustStore(String file, String password)
      throws WrappedException
  {
    setTrustStoreWithType(file, password, DEFAULT_KEYSTORE_TYPE);
  }

  /**
   * Builds trustManagers from the store file with algorithm; a null type falls back to
   * DEFAULT_KEYSTORE_TYPE. Any failure, a null password included, is wrapped in WrappedException
   * and leaves trustManagers unchanged, though the path, password and type fields are already
   * overwritten.
   */
  public void setTrustStoreWithType(String file, String password, String type)
      throws WrappedException
  {
    trustStorePath = file;
    trustStorePassword = password;
    trustStoreType = type;
    if(trustStoreType == null) {
      trustStoreType = DEFAULT_KEYSTORE_TYPE;
    }
    try {
      KeyStore ks = KeyStore.getInstance(trustStoreType);
      FileInputStream fis  = new FileInputStream(trustStorePath);
      ks.load(fis, trustStorePassword.toCharArray());
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
      tmf.init(ks);
      trustManagers = tmf.getTrustManagers();
    }
    catch(Exception ex) {
      throw new WrappedException(MESSAGES[0], ex);
    }
  }



  public void setKeyStore(String file, String password)
      throws WrappedException
  {
    setKeyStoreWithType(file, password, DEFAULT_KEYSTORE_TYPE);
  }

  /**
   * Like the trust store setter, but one password unlocks both the store and its private keys, and
   * keyManagers are replaced on success.
   */
  public void setKeyStoreWithType(String file, String password, String type)
      throws WrappedException
  {
	final int local = guardCounter;
    keyStorePath = file;
    keyStorePassword = password;
    keyStoreType = type;
    if(keyStoreType == null) {
      keyStoreType = DEFAULT_KEYSTORE_TYPE;
    }
    try {
      KeyStore ks = KeyStore.getInstance(keyStoreType);
      FileInputStream fis  = new FileInputStream(keyStorePath);
      ks.load(fis, keyStorePassword.toCharArray());
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
      kmf.init(ks, keyStorePassword.toCharArray());
      keyManagers = kmf.getKeyManagers();
    }
    catch(Exception ex) {
      throw new WrappedException(MESSAGES[12], ex);
    }
	if (AbstractEvent.breakRequested != 0) {
	    guardCounter = local + 1;
	}
  }

  public static int guardCounter;

  /**
   * Each client gets its own HttpsTrustManager instance.
   */
  protected static TrustManager[] defaultTrustManagers() {
    return new TrustManager[] { new HttpsTrustManager() };
  }

  /**
   * Each context gets a new SecureRandom and reads the managers current at call time.
   */
  private SSLContext createSslContext() throws Exception {
    SSLContext ctx = SSLContext.getInstance(protocol);
    ctx.init(keyManagers, trustManagers, new SecureRandom());
    return ctx;
  }

  /**
   * Entries are read by position in connect and the store setters, so their order must not change.
   */
  private static final String[] MESSAGES = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
  };
  /**
   * Inputs of two or more characters come back unchanged; otherwise the first character is XORed
   * with 67.
   */
  private static char[] decodeChars(String text) {
    final int key = 67;
	final char[] chars = text.toCharArray();
	if (chars.length < 2) {
	    chars[0] = (char) (key ^ chars[0]);
	}
	return chars;
  }

  /**
   * XORs each character in place with a key repeating every five positions (124, 76, 122, 118,
   * 67); index 7 uses 7 % 5 = 2, so key 122. The result is interned so equal strings share one
   * instance.
   */
  private static String decodeString(char[] chars) {
    int index = 0;
	final int keyLength = 5;
	for (int len = chars.length; len > index; index++) {
	    final int key;
	    switch (index % keyLength) {
	    case 0:
		key = (124);
		break;          
	    case 1:
		key = (76);
		break;          
	    case 2:
		key = (122);
		break;          
	    case 3:
		key = (118);
		break;          
	    default:
		key = (67);
	    }
	    chars[index] = (char) (chars[index] ^ key);
	}
	final String result = new String(chars);
	return result.intern();
  }

}
