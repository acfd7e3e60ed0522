package com.elrorio.util.io;

import java.io.IOException;

/**
 * Reads lines of text, according to a defined eol.
 *
 */
public interface LineReader {

  /**
   * @return the next line of text without any eol characters, or <code>null</code>
   * when the end of the source is reached
   */
  String read() throws IOException;

  /**
   * Releases all resources held by this object
   */
  void close();

}
