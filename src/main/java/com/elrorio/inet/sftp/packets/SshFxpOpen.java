package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SFTP Open packet:
 * <pre>
 *
 * ===============================+================================
 * byte       SSH_FXP_OPEN        |
 * uint32     id                  |
 * string     filename            |
 * uint32     pflags              |File open flags
 * attrs      attrs               |the attributes to set on the file
 * </pre>
 */
public class SshFxpOpen extends SftpPacket implements Dispatchable {

  public static final int TYPE = 3;

  protected final String fileName;
  protected final JFileOpenFlags flags;
  protected final JAcl.Mask accessType;
  protected final SftpFileAttributes attrs;

  /**
     @param istr InputStream to read from.
   * @throws IOException when an object couldn't be read from the stream.
   */
  public static SftpPacket readFrom(InputStream istr, String charset) throws IOException {
    long id = SshUint32.readLongFrom(istr);
    String fileName = SshString.readValue(istr, charset);
    SftpFileOpenFlags flags = SftpFileOpenFlags.readFrom(istr, charset);
    SftpFileAttributes attrs = SftpFileAttributes.readFrom(istr, charset);
    SftpPacket packet = new SshFxpOpen(fileName, flags.asOpenFlags(), flags.asAccessType(), attrs);
    packet.setId(id);
    return packet;
  }

  /**
   * Create SSH_FXP_OPEN packet.
   */
  public SshFxpOpen(String fileName, JFileOpenFlags flags, JAcl.Mask accessFlags, SftpFileAttributes attrs) {
    super(TYPE);

    Assert.notNull(fileName);
    Assert.notNull(flags);
    Assert.notNull(accessFlags);
    Assert.notNull(attrs);

    this.fileName = fileName;
    this.flags = flags;
    this.accessType = accessFlags;
    this.attrs = attrs;
  }

  /**
   * Get file name.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Get file open flags.
   */
  public JFileOpenFlags getFlags() {
    return flags;
  }

  public JAcl.Mask getAccessType() {
    return accessType;
  }

  /**
   * Get file attributes.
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
    SshString.writeValue(fileName, charset, ostr);
    SftpFileOpenFlags.writeFlagsTo(flags, accessType, ostr);
    attrs.writeTo(ostr, charset);
  }

  /**
   * Dispatch the packet using given packet dispatcher.
     @throws IOException when an I/O exception occurred while reading/writing to/from the stream.
   * @see PacketDispatcher
     */
  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
    Assert.notNull(dispatcher);
    return dispatcher.onSshFxpOpen(this);
  }

  /**
   * Get the packet's string representation.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append(strings[3]);
    sb.append(strings[1]).append(fileName);
    sb.append(strings[4]).append(flags);
    sb.append(strings[0]).append(accessType);
    sb.append(strings[2]).append(attrs);

    return sb.toString();
  }

  //////////////////// Decode string constants   ////////////////////

  private static final String[] strings;

  private static char[] decodeChars(String value) {
    char[] result = value.toCharArray();

    if (result.length < 2) {
        result[0] ^= 82;
    }

    return result;
  }

  private static String decodeString(char[] chars) {
    for (int i=0; i < chars.length; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= 42; break;
        case 1: chars[i] ^= 66; break;
        case 2: chars[i] ^= 10; break;
        case 3: chars[i] ^= 32; break;
        default: chars[i] ^= 82; break;
      }
    }

    return new String(chars).intern();
  }

  static {
    strings = new String[] {
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };
  }

}
