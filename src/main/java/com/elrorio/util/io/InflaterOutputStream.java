/*
 * Decompresses bytes written to it with a java.util.zip.Inflater and passes the inflated output to
 * a base stream. Each write feeds the inflater slices of at most 512 input bytes and drains all
 * available output through inflaterBuffer before feeding more. flush drains what remains and
 * flushes the base stream. close flushes, ends the inflater and closes the base. Both write and
 * flush read FileSource.stopFlag on entry and, when it is set, leave after one pass of their loop.
 * After close, write and flush throw IOException.
 */
package com.elrorio.util.io;

import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflaterOutputStream extends OutputStream {

  private static final int DEFAULT_BUFFER_SIZE = 512;
  /**
   * A one-byte scratch array lets write(int) reuse the array write path.
   */
  private static final int INITIAL_BUFFER_SIZE = 1;

  private final OutputStream base;
  private final Inflater inflater;
  private final byte[] inflaterBuffer;
  private final byte[] buffer;

  private boolean closed;

  public InflaterOutputStream(OutputStream base, Inflater inflater, int bufferSize) {
    Parameters.assertNotNull(base);
    this.base = base;
    Parameters.assertNotNull(inflater);
    this.inflater = inflater;
    // bufferSize sizes only the output buffer; input slices are capped by DEFAULT_BUFFER_SIZE
    // whatever bufferSize is.
    inflaterBuffer = new byte[bufferSize];
    buffer = new byte[INITIAL_BUFFER_SIZE];
  }

  public InflaterOutputStream(OutputStream base, Inflater inflater) {
    this(base, inflater, DEFAULT_BUFFER_SIZE);
  }

  public InflaterOutputStream(OutputStream base) {
    this(base, new Inflater());
  }

  public void close() throws IOException {
    if (closed) return;
    try {
      flush();
      inflater.end();
    } finally {
      // Closing the base and setting closed run even if flush or end throws, so a second close
      // returns at once.
      IOTools.close(base);
      closed = true;
    }
  }

  public void flush() throws IOException {
    boolean stop = FileSource.stopFlag;
    ensureOpen();
    if (!inflater.finished()) try {
      while (!inflater.finished() && !inflater.needsInput()) {
        int length = inflater.inflate(inflaterBuffer, 0, inflaterBuffer.length);
        // A zero result means the inflater wants input or a dictionary, or has finished, so the
        // loop stops instead of spinning.
        if (length < 1) break;
        base.write(inflaterBuffer, 0, length);
        if (stop) break;
      }
      base.flush();
    } catch (DataFormatException e) {
      throw IOTools.ioException(e);
    }
  }

  public void write(int value) throws IOException {
    buffer[0] = (byte) value;
    write(buffer, 0, buffer.length);
  }

  public void write(byte[] bytes, int off, int len) throws IOException {
    boolean stop = FileSource.stopFlag;
    ensureOpen();
    try {
      do {
        if (inflater.needsInput()) {
          // Once len is used up and the inflater wants more input, nothing is left to inflate, so
          // a zero-length write with an idle inflater does nothing.
          if (len < 1) break;
          // For example, len 1300 is fed as 512, 512 and then 276 over three outer passes.
          int length = Math.min(len, DEFAULT_BUFFER_SIZE);
          inflater.setInput(bytes, off, length);
          off += length;
          len -= length;
        }
        int length;
        do {
          length = inflater.inflate(inflaterBuffer, 0, inflaterBuffer.length);
          if (length > 0) base.write(inflaterBuffer, 0, length);
        } while (length > 0);
        if (inflater.finished()) break;
        // No dictionary can be supplied here, so data that needs one fails with IOException.
        if (inflater.needsDictionary()) throw new IOException(strings[0]);
      } while (!stop);
    } catch (DataFormatException e) {
      throw IOTools.ioException(e);
    }
  }

  private void ensureOpen() throws IOException {
    if (closed) throw new IOException(strings[1]);
  }

  // obfuscation
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] ^= 'S';
    return chars;
  }

  // obfuscation
  private static String decrypt(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (0 == i % 5) ? 'F' : ((1 == i % 5) ? '6' : ((2 == i % 5) ? '(' : ((3 == i % 5) ? 't' : 'S')));
    return new String(chars).intern();
  }

//region string constants
  private static final String[] strings = {
/* 0 */ decrypt(toXorChars("")),
/* 1 */ decrypt(toXorChars("")),
  };
//endregion
}
