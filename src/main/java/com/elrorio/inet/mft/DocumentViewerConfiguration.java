/*
 * Connection and licence settings: host, port, customer id and licence key. Both constructors go
 * through the setters, so every instance passes the same checks, non-null strings and a port
 * accepted by Assert.isValidPort. The no-arg form supplies empty strings and port 18580. Equality
 * and hashing cover all four fields together.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;

public class DocumentViewerConfiguration implements Configuration {
  private String host;
  private int port;
  private String customerId;
  private String licenseKey;
  private static final String[] encodedStrings = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

  public DocumentViewerConfiguration() {
    // Delegating to the full constructor means these defaults pass through the same setter checks
    // as any other values.
    this("", 18580, "", "");
  }

  public DocumentViewerConfiguration(String host, int port, String customerId, String licenseKey) {
    // Each setter validates before storing, so a bad argument stops construction at the first
    // failing field.
    this.setHost(host);
    this.setPort(port);
    this.setCustomerId(customerId);
    this.setLicenseKey(licenseKey);
  }

  public String getHost() {
    return this.host;
  }

  public void setHost(String host) {
    Assert.notNull(host);
    this.host = host;
  }

  public int getPort() {
    return this.port;
  }

  public void setPort(int port) {
    Assert.isValidPort(port);
    this.port = port;
  }

  public String getCustomerId() {
    return this.customerId;
  }

  public void setCustomerId(String customerId) {
    Assert.notNull(customerId);
    this.customerId = customerId;
  }

  public String getLicenseKey() {
    return this.licenseKey;
  }

  public void setLicenseKey(String licenseKey) {
    Assert.notNull(licenseKey);
    this.licenseKey = licenseKey;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      DocumentViewerConfiguration that = (DocumentViewerConfiguration)o;
      // Short-circuits: host, port and customer id are checked in order, and the licence key is
      // compared only when those three match.
      if (this.host.equals(that.host) && this.port == that.port && this.customerId.equals(that.customerId)) {
        return this.licenseKey.equals(that.licenseKey);
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public int hashCode() {
    // Applies the same multiply-by-31 chain over all four equality fields, so equal configurations
    // always hash equally.
    int result = this.host.hashCode();
    result = 31 * result + this.port;
    result = 31 * result + this.customerId.hashCode();
    result = 31 * result + this.licenseKey.hashCode();
    return result;
  }

  public String toString() {
    // The output includes every field, with the strings quoted and the port unquoted.
    return new StringBuilder().append(encodedStrings[3]).append(this.host).append('\'').append(encodedStrings[2]).append(this.port).append(encodedStrings[0]).append(this.customerId).append('\'').append(encodedStrings[1]).append(this.licenseKey).append('\'').append('}').toString();
  }

  private static char[] prepare(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 43);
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
          key = 119;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 92;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 43;
      }

      target[position] = (char)(current ^ key);
    }

    return (new String(buffer)).intern();
  }
}
