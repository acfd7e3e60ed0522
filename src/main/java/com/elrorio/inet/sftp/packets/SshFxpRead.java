package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SFTP Read packet:
 * <pre>
 * ======================================================
 * uint32       id
 * string       handle  // obtained from e.g. open SshFxp packet
 * uint64       offset  // offset in the file to read from
 * uint32       length  // the number of bytes to read.
 * </pre>
 */
public class SshFxpRead extends SftpPacket implements Dispatchable {

  public static final int TYPE = 5;

  private final byte[] handle;
  private final long offset;
  private final int len;

  /**
   @param istr InputStream to read from.
   * @throws IOException when an I/O exception occurrs during reading the stream.
   */
  public static SftpPacket readFrom(InputStream istr, String charset) throws IOException {
    long id = SshUint32.readLongFrom(istr);
    return new SshFxpRead(id, SshString.readValue(istr), SshUint64.readLongFrom(istr), SshUint32.readIntFrom(istr));
  }

  public SshFxpRead(long id, byte[] handle, long offset, int len) {
    this(handle, offset, len);
    setId(id);
  }

  /**
   * Construct read packet.
   */
  public SshFxpRead(byte[] handle, long offset, int len) {
    super(TYPE);
    Assert.notNull(handle);
    this.handle = handle;
    this.offset = offset;
    this.len = len;
  }

  /**
   * Get file handle.
   */
  public byte[] getHandle() {
    return handle;
  }

  /**
   * Get read offset.
   */
  public long getOffset() {
    return offset;
  }

  /**
   * Get number of bytes to read.
   */
  public int getLen() {
    return len;
  }

  /**
   @param ostr OutputStream to write to.
   * @throws IOException when an I/O exception occurs during writing to the stream.
   */
  @Override
  public void writeTo(OutputStream ostr, String charset) throws IOException {
    super.writeTo(ostr, charset);
    SshString.writeValue(handle, ostr);
    SshUint64.writeLongTo(offset, ostr);
    SshUint32.writeIntTo(len, ostr);
  }

  /**
   * Dispatch the packet using given packet dispatcher.
   @throws IOException when an I/O exception occurrs writing to the stream.
   * @see PacketDispatcher
   */
  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
    Assert.notNull(dispatcher);
    return dispatcher.onSshFxpRead(this);
  }

  /**
   * Return packet string.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(strings[3]);
    sb.append(strings[0]);
    for(int i=0;i<handle.length;i++) {
      sb.append(handle[i]);
      if(i<handle.length-1) sb.append(' ');
    }
    sb.append(strings[1]).append(offset);
    sb.append(strings[2]).append(len);
    return sb.toString();
  }

  //////////////////////////// Helper methods   ///////////////////////////////
  //////////////////////////// Decode string constants   //////////////


  private static final String[] strings;

  private static char[] decodeChars(String value) {
    char[] result = value.toCharArray();

    if (result.length < 2) {
        result[0] ^= 18;
    }

    return result;
  }

  private static String decodeString(char[] chars) {
    for (int i=0; i < chars.length; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= 111; break;
        case 1: chars[i] ^= 104; break;
        case 2: chars[i] ^= 73; break;
        case 3: chars[i] ^= 88; break;
        default: chars[i] ^= 18; break;
      }
    }

    return new String(chars).intern();
  }

  static {
    strings = new String[] {
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
  }

}
