/*
 * Records one connection: a type label, creation time, up time in milliseconds, both endpoint
 * addresses and ports, the user and a path. The full constructor and every String setter reject
 * null through Parameters.assertNotNull. The no-arg constructor leaves every reference field null
 * so the object can be filled in through setters. equals and hashCode use only the two endpoints,
 * addresses and ports, so records that differ only in user, path, type or timing count as the same
 * connection.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class ConnectionStatistics {
  private String type;
  private long creationTime;
  /**
   * Set by the caller like creationTime; nothing here derives one from the other or from the
   * clock.
   */
  private long upTimeMillis;
  private String localAddress;
  private int localPort;
  private String remoteAddress;
  private int remotePort;
  private String username;
  private String path;
  private static final String[] encodedStrings = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

  /**
   * Takes the nine values in field order, and every String argument must be non-null.
   */
  public ConnectionStatistics(String type, long creationTime, long upTimeMillis, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String path) {
    Parameters.assertNotNull(type);
    this.type = type;
    this.creationTime = creationTime;
    this.upTimeMillis = upTimeMillis;
    Parameters.assertNotNull(localAddress);
    this.localAddress = localAddress;
    this.localPort = localPort;
    Parameters.assertNotNull(remoteAddress);
    this.remoteAddress = remoteAddress;
    this.remotePort = remotePort;
    Parameters.assertNotNull(username);
    this.username = username;
    Parameters.assertNotNull(path);
    this.path = path;
  }

  /**
   * localAddress and remoteAddress must be set before equals or hashCode is called, because both
   * methods dereference them.
   */
  public ConnectionStatistics() {
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    Parameters.assertNotNull(type);
    this.type = type;
  }

  public long getCreationTime() {
    return this.creationTime;
  }

  public void setCreationTime(long creationTime) {
    this.creationTime = creationTime;
  }

  public long getUpTimeMillis() {
    return this.upTimeMillis;
  }

  public void setUpTimeMillis(long upTimeMillis) {
    this.upTimeMillis = upTimeMillis;
  }

  public String getLocalAddress() {
    return this.localAddress;
  }

  public void setLocalAddress(String localAddress) {
    Parameters.assertNotNull(localAddress);
    this.localAddress = localAddress;
  }

  public int getLocalPort() {
    return this.localPort;
  }

  public void setLocalPort(int localPort) {
    this.localPort = localPort;
  }

  public String getRemoteAddress() {
    return this.remoteAddress;
  }

  public void setRemoteAddress(String remoteAddress) {
    Parameters.assertNotNull(remoteAddress);
    this.remoteAddress = remoteAddress;
  }

  public int getRemotePort() {
    return this.remotePort;
  }

  public void setRemotePort(int remotePort) {
    this.remotePort = remotePort;
  }

  public String getUsername() {
    return this.username;
  }

  public void setUsername(String username) {
    Parameters.assertNotNull(username);
    this.username = username;
  }

  public String getPath() {
    return this.path;
  }

  public void setPath(String path) {
    Parameters.assertNotNull(path);
    this.path = path;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      com.elrorio.inet.mft.ConnectionStatistics statistics = (com.elrorio.inet.mft.ConnectionStatistics)o;
      // The int ports are compared first, before the address strings; type, times, user and path
      // never take part.
      if (this.localPort != statistics.localPort) {
        return false;
      } else if (this.remotePort != statistics.remotePort) {
        return false;
      } else if (!this.localAddress.equals(statistics.localAddress)) {
        return false;
      } else {
        return this.remoteAddress.equals(statistics.remoteAddress);
      }
    } else {
      return false;
    }
  }

  /**
   * Uses the same four fields as equals, so equal records hash alike; each step multiplies by 31
   * and adds the next field, so an address hash h with local port 21 gives 31h + 21 before the
   * remote fields are folded in.
   */
  public int hashCode() {
    int result = this.localAddress.hashCode();
    result = 31 * result + this.localPort;
    result = 31 * result + this.remoteAddress.hashCode();
    result = 31 * result + this.remotePort;
    return result;
  }

  public String toString() {
    // Prints every field, with the String values quoted and the numbers unquoted, and closes with
    // a brace.
    return new StringBuilder().append(encodedStrings[3]).append(this.type).append('\'').append(encodedStrings[5]).append(this.creationTime).append(encodedStrings[2]).append(this.upTimeMillis).append(encodedStrings[8]).append(this.localAddress).append('\'').append(encodedStrings[1]).append(this.localPort).append(encodedStrings[0]).append(this.remoteAddress).append('\'').append(encodedStrings[6]).append(this.remotePort).append(encodedStrings[4]).append(this.username).append('\'').append(encodedStrings[7]).append(this.path).append('\'').append('}').toString();
  }

  private static char[] prepare(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 14);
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
          key = 102;
          break;
        case 1:
          key = 44;
          break;
        case 2:
          key = 2;
          break;
        case 3:
          key = 89;
          break;
        default:
          key = 14;
      }

      target[position] = (char)(current ^ key);
    }

    return (new String(buffer)).intern();
  }
}
