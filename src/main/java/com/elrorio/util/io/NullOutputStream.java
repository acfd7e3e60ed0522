/*
 * Discards every byte written to it; the inherited flush and close do nothing.
 */
package com.elrorio.util.io;

import java.io.IOException;
import java.io.OutputStream;

public class NullOutputStream extends OutputStream {

  public void write(int b) throws IOException {}

  public void write(byte[] b, int off, int len) throws IOException {}
}
