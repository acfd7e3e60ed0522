package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Real path request packet:
 * <pre>
 * ======================================================
 * uint32       id
 * string       path // path to be resolved
 * </pre>
 */
public class SshFxpRealpath extends SftpPacket implements Dispatchable {

  public static final int TYPE = 16;

  private final String path;

  /**
     @param istr InputStream to read from.
   * @throws IOException when an object couldn't be read from the stream.
   */
  public static SftpPacket readFrom(InputStream istr, String charset) throws IOException {
    long id = SshUint32.readLongFrom(istr);
    return new SshFxpRealpath(id, SshString.readValue(istr, charset));
  }

  private SshFxpRealpath(long id, String path) {
    this(path);
    setId(id);
  }

  /**
   * Construct abs/real path packet.
   * @param path path to be resolved.
   */
  public SshFxpRealpath(String path) {
    super(TYPE);
    Assert.notNull(path);
    this.path = path;
  }

  /**
   * Get path to resolve.
   */
  public String getPath() {
    return path;
  }

  /**
   @param ostr OutputStream to write to.
   * @throws IOException when an I/O exception occurrs while writing to the stream.
   */
  @Override
  public void writeTo(OutputStream ostr, String charset) throws IOException {
    super.writeTo(ostr, charset);
    SshString.writeValue(path, charset, ostr);
  }

  /**
   * Dispatch the packet using given packet dispatcher.
   @throws IOException when an I/O exception occurrs while writing to the stream.
   * @see PacketDispatcher
   */
  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
    Assert.notNull(dispatcher);
    return dispatcher.onSshFxpRealpath(this);
  }

  /**
   * Return string represenation of the packet.
   */
  @Override
  public String toString() {
    return prefix + path;
  }

  ////////////////////// Helper Methods   /////////////////////
  ////////////////////// Decode string constants  /////////////

  private static final String prefix;

  private static char[] decodeChars(String value) {
    char[] result = value.toCharArray();

    if (result.length < 2) {
        result[0] ^= 73;
    }

    return result;
  }

  private static String decodeString(char[] chars) {
    for (int i=0; i < chars.length; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= 111; break;
        case 1: chars[i] ^= 30; break;
        case 2: chars[i] ^= 61; break;
        case 3: chars[i] ^= 59; break;
        default: chars[i] ^= 73; break;
      }
    }

    return new String(chars).intern();
  }

  static {
    prefix = decodeString(decodeChars(""));
  }

}
