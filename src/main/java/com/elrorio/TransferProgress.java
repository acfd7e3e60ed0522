/*
 * A snapshot of one file's progress: path, name, bytes done, total bytes and mode.
 * FileTransferWorker builds one for each progress callback and hands it to logProgress, ordering
 * path and name by mode. Non-null path and name are normalized, and toString joins fixed fragments
 * with the values.
 */
package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

public class TransferProgress
{
  private String path;
  private String name;
  private long bytes;
  private long totalBytes;
  private int mode;

    /**
     * Encoded text fragments used by toString().
     */
    private static final String strings[] = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    public TransferProgress(String path, String name,
                          long bytes, long totalBytes, int mode)
  {
    // set path
    if (path != null) {
      this.path = PathUtil.normalize(path);
    }
    if (name != null) {
      this.name = PathUtil.normalize(name);
    }
    this.bytes = bytes;
    this.totalBytes = totalBytes;
    this.mode = mode;
  }

    /**
     * Gets the path attribute of the TransferProgress object
     */
    public String getPath()
  {
    return path;
  }

    /**
     * Gets the name attribute of the TransferProgress object
     */
    public String getName()
  {
        return name;
    }

    /**
     * Method toString
     */
    public String toString()
    {
        boolean z = DebugFlags.active;

        // Path "/a", name "b" and 10 of 100 bytes produce the fragments interleaved with "/a",
        // "b", 10 and 100, in that order.
        String text = strings[0] + path + strings[3] + name +
            strings[4] + bytes + strings[1] +
            totalBytes + strings[2];

        if (AbstractEvent.breakRequested != 0)
            DebugFlags.active = !z;

        return text;
    }

  public long getBytes()
  {
    return bytes;
  }

  public long getTotalBytes()
  {
    return totalBytes;
  }
  
  public int getMode()
  {
    return mode;
  }

    /**
     * Convert string into character array for decoding
     */
    private static char[] decodeChars(String s)
    {
        char[] out = s.toCharArray();

        if (out.length < 2) {
            char c = out[0];

            out[0] = (char)(c ^ 0xc);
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
                    mask = 0x6c;
                    break;

                case 1:
                    mask = 0x67;
                    break;

                case 2:
                    mask = 0x2c;
                    break;
                
                case 3:
                    mask = 0x54;
                    break;
                default:
                    mask = 0x0c;
            }

            out[i] = (char)(in[i] ^ mask);
        }

        return new String(out).intern();
    }
}
