/*
 * Holds a single setting, the maximum number of worker threads, which both the constructor and the
 * setter require to be greater than zero, passing encodedStrings[0] to Assert.greater as the
 * message. The no-arg constructor skips that check and leaves the count at 0. A positive count is
 * therefore only guaranteed once the value has been set through the checked constructor or setter.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class DirectoryMonitorServiceConfiguration implements Configuration {
  private int maxThreadCount;
  private static final String[] encodedStrings = new String[]{decode(prepare("")), decode(prepare(""))};

  public DirectoryMonitorServiceConfiguration(int maxThreadCount) {
    // The count is widened to long for Assert.greater; for example 4 passes, while 0 or -1 fails.
    Assert.greater((long)maxThreadCount, 0L, encodedStrings[0]);
    this.maxThreadCount = maxThreadCount;
  }

  /**
   * Leaves maxThreadCount at the default 0, which the checked paths would reject.
   */
  public DirectoryMonitorServiceConfiguration() {
  }

  public int getMaxThreadCount() {
    return this.maxThreadCount;
  }

  public void setMaxThreadCount(int maxThreadCount) {
    Assert.greater((long)maxThreadCount, 0L, encodedStrings[0]);
    this.maxThreadCount = maxThreadCount;
  }

  public String toString() {
    return encodedStrings[1] + this.maxThreadCount + '}';
  }

  private static char[] prepare(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 99);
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
          key = 104;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 98;
          break;
        default:
          key = 99;
      }

      target[position] = (char)(current ^ key);
    }

    return (new String(buffer)).intern();
  }
}
