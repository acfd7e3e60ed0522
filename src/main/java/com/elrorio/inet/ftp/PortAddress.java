package com.elrorio.inet.ftp;

/**
 * An IPv4 address and port with the reply code of the reply that carried them.
 */
public final class PortAddress
{
   private final byte[] address;
   private final int port;
   private final ReplyCode replyCode;

   public PortAddress(byte[] address, int port, ReplyCode replyCode)
   {
      this.address = address;
      this.port = port;
      this.replyCode = replyCode;
   }

   public byte[] getAddress()
   {
      return address;
   }

   public int getPort()
   {
      return port;
   }

   public ReplyCode getReplyCode()
   {
      return replyCode;
   }
}
