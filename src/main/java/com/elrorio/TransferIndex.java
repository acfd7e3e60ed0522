/*
 * An immutable holder for a worker index, which TransferMonitor passes to fireErrorEvent; toString
 * puts a fixed label in front of the number.
 */
package com.elrorio;

public class TransferIndex
{
  private int value;
  private static final String s
    = decodeString(decodeChars(""));

  public TransferIndex (int value )
  {
    this.value = value;
  }

  public int getValue()
  {
    return value;
  }

  public String toString()
  {
    // For value 2 the result is the label followed by "2".
    return s + value;
  }

    /**
     * Convert string into character array for decoding
     */
    private static char[] decodeChars(String s)
    {
        char[] out = s.toCharArray();

        if (out.length < 2) {
            char c = out[0];

            out[0] = (char)(c ^ 0x35);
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
                    mask = 0x55;
                    break;

                case 1:
                    mask = 0x60;
                    break;

                case 2:
                    mask = 0x15;
                    break;
                
                case 3:
                    mask = 0x5c;
                    break;
                default:
                    mask = 0x35;
            }

            out[i] = (char)(in[i] ^ mask);
        }

        return new String(out).intern();
    }

}
