package com.elrorio.inet;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A Filter to handle chunk encoding from an InputStream
 */
class ChunkedInputStream extends FilterInputStream {

  private DataInputStream dataIn;
  private int totalRead;

  private static final String lineSeparator = new String(decodeString(decodeChars("")));

  private byte[] singleByte = new byte[1];

  private int chunkRemaining = 0;
  private Vector trailerNames = null;
  private Vector trailerValues = null;
  private static final String errorMessage =
          decodeString(decodeChars(""));



  /**
   * Creates new wrapping the stream specified.
   * <br><br>
   * The entire stream must be read before the trailers can be returned.
   */
  public ChunkedInputStream(InputStream in) {
    super(new DataInputStream(in));
    dataIn = (DataInputStream) this.in;
    totalRead = 0;
  }
  public int read() throws IOException {
    int sz = read(singleByte, 0, 1);
    if (sz == -1) {
      return -1;
    } else {
      return singleByte[0] & 0xff;
    }
  }

  public int read(byte[] b, int offset, int length) throws IOException {
    int sz;

    // -- Get Chunk Header (chunkRemaining == 0) means we are starting a new chunk
    if (chunkRemaining == 0) {
      readChunkSize();

      if (chunkRemaining == 0) {
        return -1;
      }
    }

    // -- Get next chunk
    sz = dataIn.read(b, offset, Math.min(chunkRemaining, length));
    if (sz != -1) {
      chunkRemaining -= sz;
    }

    return sz;
  }

  /*
   * Read in the next chunk header. This includes the terminating CRLF sequence.
   */
  private void readChunkSize() throws IOException {
    boolean debug = HttpRequest.debug;
    String line = readLine();

    // -- Discard the terminating CRLF sequence.
    //    NB: We guarntee in readLine that lines which contain just a CRLF
    //       are actually an empty line ...
    while (line.length() == 0) {
      line = readLine();
      if (debug) break;
    }

    line = line.trim();

    try {
      chunkRemaining = Integer.parseInt(line, 16);
    } catch (NumberFormatException nfe) {
      throw new IOException(errorMessage);
    } 

    // -- Collect length until we see a zero length chunk.
    totalRead += chunkRemaining;
    if (chunkRemaining == 0) {
      readTrailers();
    }
  }

  /*
   * Read in the HTTP trailers. We will collect them in a vector during
   * the caller's processing of all the chunks.
   */
  private void readTrailers() throws IOException {
    boolean debug = HttpRequest.debug;
    String line;
    int idx;
    String name;
    String value;

    trailerNames = new Vector();
    trailerValues = new Vector();

    while (true) {
      line = readLine();
      if (line.length() == 0) {
        return;
      }
      idx = line.indexOf(':');
      if (idx != -1) {
        name = line.substring(0, idx).toLowerCase().trim();
        value = line.substring(idx + 1).trim();
        trailerNames.addElement(name.toLowerCase());
        trailerValues.addElement(value);
      }
      if (debug) break;
    }
  }

  /**
   * Allow caller access trailers - null if a trailer with given key not found - will return the first trailer found
   * with the given name
   */
  public String getTrailer(String key) {
    if (!hasTrailers()) return null;

    key = key.toLowerCase();
    int idx = trailerNames.indexOf(key);
    if (idx == -1) {
      return null;
    } else {
      return (String) trailerValues.elementAt(idx);
    }
  }

  /**
   * Allow caller access trailer names
   */
  public Enumeration getTrailerNames() {
    if (!hasTrailers()) return null;

    return trailerNames.elements();
  }

  /**
   * total size of chunk data read. -1 if trailers not read yet
   */
  public int getTotalLength() {
    if (!hasTrailers()) return -1;

    return totalRead;
  }

  /**
   * test whether trailers were read. this is also used to
   * determine whether the stream has been entirely processed
   */
  public boolean hasTrailers() {
    if (trailerNames == null) return false;

    return true;
  }

  private String readLine() throws IOException {
    boolean debug = HttpRequest.debug;
    // -- Put the characters in a string buffer
    StringBuffer sb = new StringBuffer();

    // -- Flag for stopping
    int stop = 0;

    while (stop != lineSeparator.length()) {
      int b = dataIn.read();

      if (b == -1) break;

      char c = (char) b;

      // -- Try to locate the end of the line
      if (c == lineSeparator.charAt(stop)) {
        stop++;
        if (!debug) continue;
      }
      if (stop > 0) {
        sb.append(lineSeparator.substring(0, stop));
        stop = 0;
      }

      sb.append(c);
      if (debug) break;
    }

    return sb.toString();
  }

  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();
    if(chars.length < 2)
        chars[0] ^= 35;
    return chars;
  }

  private static String decodeString(char[] value) {
    for(int i = 0, l = value.length; i < l; i++)
      value[i] = (char)(value[i] ^ (i % 5 == 0? 90 : i % 5 == 1? 93 : i % 5 == 2? 114 : i % 5 == 3? 45 : 35));
    return new String(value).intern();
  }
}
