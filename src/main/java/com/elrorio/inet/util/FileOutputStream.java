/*
 * Writes bytes into a file starting at a chosen offset by wrapping a RandomAccessFile opened in
 * the mode held by the static constant. The constructor positions and truncates the file, and both
 * write methods pass straight through without buffering.
 */
package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileOutputStream
  extends OutputStream {

  protected final RandomAccessFile file;

  private static final String mode = decryptString(stringToChars(""));

  public FileOutputStream(String path, long startOffset)
    throws IOException {
    this(new File(path), startOffset);
  }

  /**
   * Seeking and then setting the length to startOffset drops everything past it: a 100-byte file
   * opened at offset 40 becomes 40 bytes long, and the next write lands at byte 40. If either step
   * throws, the file is closed before the exception is rethrown.
   */
  public FileOutputStream(File file, long startOffset)
    throws IOException {
    Assert.notNull(file);
    this.file = new RandomAccessFile(file, mode);
    try {
      this.file.seek(startOffset);
      this.file.setLength(startOffset);
    } catch (IOException e) {
      close();
      throw e;
    }
  }

  public void close() {
    IOTools.close(file);
  }

  public void write(int b)
    throws IOException {
    file.write(b);
  }

  public void write(byte[] bytes, int off, int len)
    throws IOException {
    file.write(bytes, off, len);
  }

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 51;
    }
    return chars;
  }

  private static String decryptString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 47;
          break;
        case 1:
          chars[i] ^= 49;
          break;
        case 2:
          chars[i] ^= 19;
          break;
        case 3:
          chars[i] ^= 13;
          break;
        default:
          chars[i] ^= 51;
      }
    }
    return new String(chars).intern();
  }
}
