package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SFTP Read directory packet:
 * <pre>
 * ======================================================
 * uint32       id
 * string       handle
 * </pre>
 */
public class SshFxpReaddir extends SftpPacket implements Dispatchable {

  public static final int TYPE = 12;

  private final byte[] handle;

  /**
   @param istr InputStream to read from.
   * @throws java.io.IOException when an object couldn't be read from the stream.
   */
  public static SftpPacket readFrom(InputStream istr, String charset) throws IOException {
    long id = SshUint32.readLongFrom(istr);
    return new SshFxpReaddir(id, SshString.readValue(istr));
  }

  private SshFxpReaddir(long id, byte[] handle) {
    this(handle);
    setId(id);
  }

  /**
   * Consruct read directory packet.
   */
  public SshFxpReaddir(byte[] handle) {
    super(TYPE);
    Assert.notNull(handle);
    this.handle = handle;
  }

  /**
   * Get directory handle.
   */
  public byte[] getHandle() {
    return handle;
  }

  /**
     @param ostr OutputStream to write to.
   * @throws IOException when an I/O exception occurrs while writing to the stream.
   */
  @Override
  public void writeTo(OutputStream ostr, String charset) throws IOException {
    super.writeTo(ostr, charset);
    SshString.writeValue(handle, ostr);
  }

  /**
   * Dispatch the packet using given packet dispatcher.
     @throws IOException when an I/O exception occurrs while writing to the stream.
   * @see PacketDispatcher
     */
  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
    Assert.notNull(dispatcher);
    return dispatcher.onSshFxpReaddir(this);
  }

  /**
   * Get the packet's string representation.
   */
  @Override
  public String toString() {
    return prefix + handle;
  }

  //////////////////////// Decode string constants   ///////////////////

  private static final String prefix;

  private static char[] decodeChars(String value) {
    char[] result = value.toCharArray();

    if (result.length < 2) {
        result[0] ^= 29;
    }

    return result;
  }

  private static String decodeString(char[] chars) {
    for (int i=0; i < chars.length; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= 36; break;
        case 1: chars[i] ^= 78; break;
        case 2: chars[i] ^= 9; break;
        case 3: chars[i] ^= 67; break;
        default: chars[i] ^= 29; break;
      }
    }

    return new String(chars).intern();
  }

  static {
    prefix = decodeString(decodeChars(""));
  }

}
