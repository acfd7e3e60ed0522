package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Open directory packet:
 * <pre>
 * ======================================================
 * uint32       id
 * string       path // absolute path of the directory of interest
 * </pre>
 */
public class SshFxpOpendir extends SftpPacket implements Dispatchable {

  public static final int TYPE = 11;
  private final String path;

  /**
     @param istr InputStream to read from.
   * @throws IOException when an I/O exception occurred reading from the stream.
   */
  public static SftpPacket readFrom(InputStream istr, String charset) throws IOException {
    long id = SshUint32.readLongFrom(istr);
    return new SshFxpOpendir(id, SshString.readValue(istr, charset));
  }

  private SshFxpOpendir(long id, String path) {
    this(path);
    setId(id);
  }

  public SshFxpOpendir(String path) {
    super(TYPE);
    Assert.notNull(path);
    this.path = path;
  }

  /**
   * Get remote directory path.
   */
  public String getPath() {
    return path;
  }

  /**
     @param ostr OutputStream to write to.
   * @throws IOException when an I/O exception occurrs writing to the stream.
   */
  @Override
  public void writeTo(OutputStream ostr, String charset) throws IOException {
    super.writeTo(ostr, charset);
    SshString.writeValue(path, charset, ostr);
  }

  /**
   * Dispatch the packet using given packet dispatcher.
     @throws IOException when an I/O exception occurrs writing to the stream.
   * @see PacketDispatcher
     */
  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
    Assert.notNull(dispatcher);
    return dispatcher.onSshFxpOpendir(this);
  }

  /**
   * Get the packet's string representation.
   */
  @Override
  public String toString() {
    return prefix + path;
  }

  //////////////////////////// Helper Methods   ///////////////
  //////////////////////////// Decode string constants  ///////////////

  private static final String prefix;

  private static char[] decodeChars(String value) {
    char[] result = value.toCharArray();

    if (result.length < 2) {
        result[0] ^= 98;
    }

    return result;
  }

  private static String decodeString(char[] chars) {
    for (int i=0; i < chars.length; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= 19; break;
        case 1: chars[i] ^= 57; break;
        case 2: chars[i] ^= 45; break;
        case 3: chars[i] ^= 63; break;
        default: chars[i] ^= 98; break;
      }
    }

    return new String(chars).intern();
  }

  static {
    prefix = decodeString(decodeChars(""));
  }

}
