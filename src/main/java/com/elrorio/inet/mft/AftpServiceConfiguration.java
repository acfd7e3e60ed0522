/*
 * Carries service settings: control and data timeouts in milliseconds, a loss list size, cipher
 * suite and protocol name lists, and whether client authentication is needed. Both the constructor
 * and setMaxLossListSize keep the loss list size positive by falling back to 10 for zero or
 * negative input. getDataTimeoutMillis falls back to the control timeout when the data timeout is
 * not above zero. The shutdown and buffer-size setters accept values without storing them, so
 * those values reach no getter and do not appear in toString.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Arrays;

@SuppressObfuscation
public class AftpServiceConfiguration implements Configuration {
  /**
   * Fallback for a non-positive loss list size; the constructors and the setter write the literal
   * 10 rather than this constant, so a change here must be mirrored there.
   */
  private static final int DEFAULT_MAX_LOST_LIST_SIZE = 10;
  private static final String[] DEFAULT_PROTOCOLS;
  private long timeoutMillis;
  private long dataTimeoutMillis;
  private int maxLossListSize;
  private String[] cipherSuites;
  private String[] enabledProtocols;
  private boolean needClientAuth;
  private static final String[] encodedStrings = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

  static {
    // Shared by every instance built with the no-arg constructor, and getEnabledProtocols hands
    // out this same array.
    DEFAULT_PROTOCOLS = new String[]{decode(prepare("")), decode(prepare(""))};
  }

  public AftpServiceConfiguration(long timeoutMillis, long dataTimeoutMillis, int maxLossListSize, String[] cipherSuites, String[] enabledProtocols, boolean needClientAuth) {
    this.timeoutMillis = timeoutMillis;
    this.dataTimeoutMillis = dataTimeoutMillis;
    // Example: 0 or -5 gives 10, while 25 stays 25.
    this.maxLossListSize = maxLossListSize > 0 ? maxLossListSize : 10;
    Assert.notNull(cipherSuites);
    this.cipherSuites = cipherSuites;
    Assert.notNull(enabledProtocols);
    this.enabledProtocols = enabledProtocols;
    this.needClientAuth = needClientAuth;
  }

  /**
   * Leaves both timeouts at 0 and cipherSuites null, which toString prints as null through
   * Arrays.toString.
   */
  public AftpServiceConfiguration() {
    this.maxLossListSize = 10;
    this.enabledProtocols = DEFAULT_PROTOCOLS;
  }

  public long getTimeoutMillis() {
    return this.timeoutMillis;
  }

  public void setTimeoutMillis(long timeoutMillis) {
    this.timeoutMillis = timeoutMillis;
  }

  public long getDataTimeoutMillis() {
    // Example: a data timeout of 0 with a timeout of 30000 returns 30000, and a data timeout of
    // 5000 returns 5000 whatever the control timeout is.
    return this.dataTimeoutMillis > 0L ? this.dataTimeoutMillis : this.timeoutMillis;
  }

  public void setDataTimeoutMillis(long dataTimeoutMillis) {
    this.dataTimeoutMillis = dataTimeoutMillis;
  }

  public int getMaxLossListSize() {
    return this.maxLossListSize;
  }

  public void setMaxLossListSize(int maxLossListSize) {
    this.maxLossListSize = maxLossListSize > 0 ? maxLossListSize : 10;
  }

  public String[] getCipherSuites() {
    // Returns the stored array itself, so changes a caller makes to its elements change this
    // configuration.
    return this.cipherSuites;
  }

  public void setCipherSuites(String[] cipherSuites) {
    // Has no null check, unlike the constructor and setEnabledProtocols, so cipherSuites can
    // become null here.
    this.cipherSuites = cipherSuites;
  }

  public String[] getEnabledProtocols() {
    return this.enabledProtocols;
  }

  public void setEnabledProtocols(String[] enabledProtocols) {
    Assert.notNull(enabledProtocols);
    this.enabledProtocols = enabledProtocols;
  }

  public boolean isNeedClientAuth() {
    return this.needClientAuth;
  }

  public void setNeedClientAuth(boolean needClientAuth) {
    this.needClientAuth = needClientAuth;
  }

  public void setShutdownSsl(boolean shutdownSsl) {
  }

  public void setReadBufferSize(int readBufferSize) {
  }

  public void setTcpReceiveBufferSize(Integer tcpReceiveBufferSize) {
  }

  public void setTcpSendBufferSize(Integer tcpSendBufferSize) {
  }

  public String toString() {
    return encodedStrings[0] + this.timeoutMillis + encodedStrings[3] + this.dataTimeoutMillis + encodedStrings[4] + this.maxLossListSize + encodedStrings[5] + Arrays.toString(this.cipherSuites) + encodedStrings[2] + Arrays.toString(this.enabledProtocols) + encodedStrings[1] + this.needClientAuth + '}';
  }

  private static char[] prepare(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 49);
    }

    return chars;
  }

  // XOR-decodes an entry of the string table with a repeating five-value key.
  private static String decode(char[] chars) {
    int key = chars.length;
    char[] buffer = chars;
    int index = 0;

    for(int length = key; length > index; ++index) {
      char[] target = buffer;
      int position = index;
      char current = buffer[index];
      switch (index % 5) {
        case 0:
          key = 27;
          break;
        case 1:
          key = 28;
          break;
        case 2:
          key = 32;
          break;
        case 3:
          key = 49;
          break;
        default:
          key = 49;
      }

      target[position] = (char)(current ^ key);
    }

    return (new String(buffer)).intern();
  }
}
