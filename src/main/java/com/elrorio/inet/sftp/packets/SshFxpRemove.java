package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Remove files packet:
 * <pre>
 * ======================================================
 * uint32       id
 * string       filename
 * </pre>
 */
public class SshFxpRemove extends SftpPacket implements Dispatchable {

  public static final int TYPE = 13;
  private final String fileName;

  /**
   * Read packet from the given input stream.
     @param istr InputStream to read from.
   * @throws IOException when an object couldn't be read from the stream.
   */
  public static SftpPacket readFrom(InputStream istr, String charset) throws IOException {
    long id = SshUint32.readLongFrom(istr);
    return new SshFxpRemove(id, SshString.readValue(istr, charset));
  }

  private SshFxpRemove(long id, String fileName) {
    this(fileName);
    setId(id);
  }

  /**
   * Create 'remove' packet.
   * @param fileName file to be removed.
   */
  public SshFxpRemove(String fileName) {
    super(TYPE);
    Assert.notNull(fileName);
    this.fileName = fileName;
  }

  /**
   * Get name of removal file.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Write the packet to given stream;
     @param ostr OutputStream to write to.
   * @throws IOException when an I/O exception occurred during writing to the stream.
   */
  @Override
  public void writeTo(OutputStream ostr, String charset) throws IOException {
    super.writeTo(ostr, charset);
    SshString.writeValue(fileName, charset, ostr);
  }

  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
    Assert.notNull(dispatcher);
    return dispatcher.onSshFxpRemove(this);
  }

  @Override
  public String toString() {
    return prefix + fileName;
  }

  ////////////////////// Decode string constants  /////////////

  private static final String prefix;

  private static char[] decodeChars(String value) {
    char[] result = value.toCharArray();

    if (result.length < 2) {
        result[0] ^= 114;
    }

    return result;
  }

  private static String decodeString(char[] chars) {
    for (int i=0; i < chars.length; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= 120; break;
        case 1: chars[i] ^= 46; break;
        case 2: chars[i] ^= 10; break;
        case 3: chars[i] ^= 99; break;
        default: chars[i] ^= 114; break;
      }
    }

    return new String(chars).intern();
  }

  static {
    prefix = decodeString(decodeChars(""));
  }

}
