package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SFTP Makedir packet:
 * <pre>
 *
 * ===============================+================================
 * byte       SSH_FXP_MKDIR        |
 * uint32     id                   |
 * string     path                 |Absolute path of the new directory
 * </pre>
 */
public class SshFxpMkdir extends SftpPacket implements Dispatchable {

  public static final int TYPE = 14; // 0x0E

  private final String path;
  private final SftpFileAttributes attrs;

  /**
     @param istr InputStream to read from.
   * @throws IOException when an I/O exception occurred while reading from the stream.
   */
  public static SftpPacket readFrom(InputStream istr, String charset) throws IOException {
    long id = SshUint32.readLongFrom(istr);
    SftpPacket packet = new SshFxpMkdir(SshString.readValue(istr, charset), SftpFileAttributes.readFrom(istr, charset));
    packet.setId(id);
    return packet;
  }

  /**
   * Create SSH_FXP_MKDIR packet.
   */
  public SshFxpMkdir(String path, SftpFileAttributes attrs) {
    super(TYPE);
    Assert.notNull(path);
    Assert.notNull(attrs);
    this.path = path;
    this.attrs = attrs;
  }

  /**
   * Get directory path.
   */
  public String getPath() {
    return path;
  }

  /**
   * Get directory attributes.
   */
  public SftpFileAttributes getAttrs() {
    return attrs;
  }

  /**
     @param ostr OutputStream to write to.
   * @throws IOException when an I/O exception occurred while writing to the stream;
   */
  @Override
  public void writeTo(OutputStream ostr, String charset) throws IOException {
    super.writeTo(ostr, charset);
    SshString.writeValue(path, charset, ostr);
    attrs.writeTo(ostr, charset);
  }

  /**
   * Dispatch the packet using given packet dispatcher.
     @throws IOException when an I/O exception occurred while writing to the stream.
   * @see PacketDispatcher
     */
  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
    Assert.notNull(dispatcher);
    return dispatcher.onSshFxpMkdir(this);
  }

  /**
   * Get the packet's string representation.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append(strings[2]);
    sb.append(strings[0]).append(path);
    sb.append(strings[1]).append(attrs);

    return sb.toString();
  }

  /////////////////////// Decode string constants ///////////////////////

  private static final String[] strings;

  private static char[] decodeChars(String value) {
    char[] result = value.toCharArray();

    if (result.length < 2) {
        result[0] ^= 72;
    }

    return result;
  }

  private static String decodeString(char[] chars) {
    for (int i=0; i < chars.length; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= 72; break;
        case 1: chars[i] ^= 109; break;
        case 2: chars[i] ^= 7; break;
        case 3: chars[i] ^= 88; break;
        default: chars[i] ^= 72; break;
      }
    }

    return new String(chars).intern();
  }

  static {
    strings = new String[] {
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };
  }

}
