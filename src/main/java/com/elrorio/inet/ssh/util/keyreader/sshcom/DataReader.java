/*
 * Reads big-endian binary fields from a stream in the order they were written: 32-bit ints, byte
 * strings preceded by a 32-bit length, text strings decoded with a fixed charset, and unsigned big
 * integers preceded by their size in bits. A negative or unallocatable length is reported as an
 * IOException with one fixed message. Short input surfaces as the EOFException from readFully, so
 * callers only need to handle IOException.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {
  private static final String charsetName = decodeString(decodeChars(""));
  private static final String ioErrorMessage = decodeString(decodeChars(""));
  private final DataInputStream input;

  public DataReader(InputStream stream) {
    Assert.notNull(stream);

    this.input = new DataInputStream(stream);
  }

  public int readInt() throws IOException {
    return input.readInt();
  }

  public byte[] readStringAsByteArray() throws IOException {
    try {
      // The length is a signed int, so a negative value fails the allocation and a huge one may
      // exhaust memory; both cases are caught below.
      byte[] buffer = new byte[input.readInt()];

      input.readFully(buffer);

      return buffer;
    } catch (NegativeArraySizeException ex) {
      throw new IOException(ioErrorMessage);
    } catch (OutOfMemoryError ex) {
      throw new IOException(ioErrorMessage);
    }
  }

  public String readString() throws IOException {
    return new String(readStringAsByteArray(), charsetName);
  }

  public BigInteger readMpint() throws IOException {
    // The prefix counts bits, rounded up to whole bytes: 1024 gives (1024 + 7) / 8 = 128 bytes,
    // and 1025 gives 129.
    int bytes = (readInt() + 7) / 8;

    if (bytes == 0) {
      return new BigInteger(new byte[1]);
    }

    try {
      byte[] buffer = new byte[bytes];

      input.readFully(buffer);

      return new BigInteger(ensurePositive(buffer));
    } catch (NegativeArraySizeException ex) {
      throw new IOException(ioErrorMessage);
    } catch (OutOfMemoryError ex) {
      throw new IOException(ioErrorMessage);
    }
  }

  /**
   * BigInteger reads bytes as two's complement, so a zero byte is put in front of a leading byte
   * whose top bit is set: 0x80 becomes 00 80, read as 128 rather than -128.
   */
  private byte[] ensurePositive(byte[] buffer) {
    if ((buffer.length >= 1) && (buffer[0] < 0)) {
      byte[] tmpBuffer = new byte[buffer.length + 1];

      System.arraycopy(buffer, 0, tmpBuffer, 1, buffer.length);

      return tmpBuffer;
    }

    return buffer;
  }

  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 21;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length=chars.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 11;
          break;
        case 1:
          chars[i] ^= 42;
          break;
        case 2:
          chars[i] ^= 126;
          break;
        case 3:
          chars[i] ^= 118;
          break;
        default:
          chars[i] ^= 21;
          break;
      }
    }

    return new String(chars).intern();
  }
}
