/*
 * Presents lines from a LineReader as a byte stream. Each line has eol appended, is encoded in the
 * given charset and is served from a buffer until used up, after which the next line is fetched.
 * End of stream is reported once the reader returns null. toString also increments
 * AbstractEvent.counter when FileSource.stopFlag is set.
 */
package com.elrorio.util.io;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;

public class LineInputStream extends InputStream {

  private final LineReader base;
  private final String charset;
  private final String eol;

  /**
   * Encoded bytes of the current line plus eol; null before the first read and after the reader is
   * exhausted.
   */
  private byte[] buffer;
  private int index;

  public LineInputStream(LineReader base, String charset, String eol) {
    Assert.notNull(base);
    this.base = base;
    Assert.isValidString(charset);
    this.charset = charset;
    Assert.notNull(eol);
    this.eol = eol;
  }

  public int available() throws IOException {
    // Counts only the rest of the current line, never lines not yet fetched.
    return (buffer != null) ? (buffer.length - index) : 0;
  }

  public int read() throws IOException {
    adjustBuffer();
    return (buffer != null) ? (buffer[index++] & 0xFF) : -1;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    Assert.isValidArray(b, off, len);
    adjustBuffer();
    if (buffer == null) return -1;
    // A read never spans two lines, so with 3 bytes left in the line and len 10 it returns 3.
    int length = Math.min(len, available());
    ArrayTools.copy(buffer, index, b, off, length);
    index += length;
    return length;
  }

  public void close() {
    base.close();
  }

  @Override
  public String toString() {
    boolean stop = FileSource.stopFlag;
    String result =
      strings[3] + base +
      strings[2] + charset + '\'' +
      strings[1] + eol     + '\'' +
      strings[4] + ArrayTools.toString(buffer) +
      strings[5] + index +
      strings[0] + super.toString();
    if (stop) AbstractEvent.counter++;
    return result;
  }

  private void adjustBuffer() throws IOException {
    // The buffer is refilled only when absent or used up; after the reader has returned null, each
    // later read asks it again.
    if ((buffer == null) || (index >= buffer.length)) {
      String line = base.read();
      // eol is appended before encoding, so line "ab" with eol "\n" in a single-byte charset
      // becomes 3 bytes.
      buffer = (line != null) ? StringTools.encode(line + eol, charset) : null;
      index = 0;
    }
  }

  //region string constants
  private static final String[] strings = {
  /* 0 */ decrypt(toXorChars("")),
  /* 1 */ decrypt(toXorChars("")),
  /* 2 */ decrypt(toXorChars("")),
  /* 3 */ decrypt(toXorChars("")),
  /* 4 */ decrypt(toXorChars("")),
  /* 5 */ decrypt(toXorChars("")),
  };
  //endregion

  // obfuscation
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] ^= '/';
    return chars;
  }

  // obfuscation
  private static String decrypt(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (0 == i % 5) ? 'm' : ((1 == i % 5) ? ']' : ((2 == i % 5) ? 'e' : ((3 == i % 5) ? 'U' : '/')));
    return new String(chars).intern();
  }
}
