package com.elrorio.inet.ftp;

/**
 * A block of file data with its CRC and the transfer mode it was sent in.
 */
public class CrcMessage {

  private final byte[] data;
  private final int crc;
  private final ModeCode type;

  public CrcMessage(byte[] data, int crc, ModeCode type) {
    this.data = data;
    this.crc = crc;
    this.type = type;
  }

  public byte[] getData() {
    return data;
  }

  public int getCrc() {
    return crc;
  }

  public ModeCode getType() {
    return type;
  }
}
