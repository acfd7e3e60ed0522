/*
 * A value object for one transfer. It holds local and remote paths, normalized on construction, a
 * direction type, the worker index and mode, and with the full constructor also the byte count,
 * elapsed time and the connection used. FileTransferWorker fills the full form after every
 * successful file. All fields are set once except size and time, which have setters.
 */
package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.event.AbstractEvent;

public class TransferItem
{
  /**
   * These match FileTransferWorker's mode values: 0 upload, 1 download.
   */
  public final static int TYPE_UPLOAD = 0;
  public final static int TYPE_DOWNLOAD = 1;

  private String localPath;
  private String remotePath;
  private int type;
  private int index;
  private int mode;
  private long size;
  private long time;
  private FileTransfer transfer;

  private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
  };

	/**
	 * Constructor to construct an object based on input
	 */
  public TransferItem(String localPath, String remotePath, int type)
  {
    // The short form sets index and mode to -1, leaves size and time 0 and the transfer null.
    this(localPath, remotePath, type, -1, -1);
  }

	/**
	 * Constructor to construct an object based on input
	 */
  public TransferItem(String localPath, String remotePath,
                      int type, int index, int mode)
  {
    this.localPath = PathUtil.normalize(localPath);
    this.remotePath = PathUtil.normalize(remotePath);
    this.type = type;
    this.index = index;
    this.mode = mode;
  }

    /**
     * Constructor to construct an object based on input
     */
    public TransferItem(String localPath, String remotePath,
                      int type, int index, int mode,
                      long size, long time, FileTransfer transfer)
  {
        boolean z = DebugFlags.active;

        this.localPath = PathUtil.normalize(localPath);
    this.remotePath = PathUtil.normalize(remotePath);
    this.type = type;
    this.index = index;
    this.mode = mode;
    this.size = size;
    this.time = time;
    this.transfer = transfer;
        
        if (z)
            AbstractEvent.breakRequested++;
    }

  public String getLocalPath()
  {
    return localPath;
  }

  public String getRemotePath()
  {
    return remotePath;
  }

  public FileTransfer getTransfer()
  {
    return transfer;
  }

  public int getType()
  {
    return type;
  }

  public int getIndex()
  {
    return index;
  }

  public int getMode()
  {
    return mode;
  }

  public String toString()
  {
    // Download items end with one fixed fragment; any other type ends with another fragment plus
    // the worker index.
    return strings[0] + localPath + strings[3] + remotePath +
        strings[4] + ((type == TYPE_DOWNLOAD)
                      ? strings[2]
                      : strings[1] + index);
  }

  public long getSize()
  {
    return size;
  }

  /**
   * Size and time are the only mutable fields.
   */
  public void setSize(long size)
  {
    this.size = size;
  }

  public long getTime()
  {
    return time;
  }

  public void setTime(long time)
  {
    this.time = time;
  }

    /**
     * Convert string into character array for decoding
     */
    private static char[] decodeChars(String s)
    {
        char[] out = s.toCharArray();

        if (out.length < 2) {
            char c = out[0];

            out[0] = (char)(c ^ 0x64);
        }

        return out;
    }

    /**
     * Decode char to string
     */
    private static String decodeString(char[] in)
    {
        int len = in.length;
        char[] out = in;
        int mask;

        // Each character is XORed in place with a mask chosen by its position modulo 5.
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    mask = 0x08;
                    break;

                case 1:
                    mask = 0x6b;
                    break;

                case 2:
                    mask = 0x16;
                    break;
                
                case 3:
                    mask = 0x18;
                    break;
                default:
                    mask = 0x64;
            }

            out[i] = (char)(in[i] ^ mask);
        }

        return new String(out).intern();
    }
}
