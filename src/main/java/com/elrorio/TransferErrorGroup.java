package com.elrorio;

public class TransferErrorGroup extends ThreadGroup
{
  TransferTask thread = null;
  Throwable error = null;

  private static final String name
    = decodeString(decodeChars(""));

  public TransferErrorGroup()
  {
    super(name);
  }

  public void setThread(TransferTask thread)
  {
    this.thread = thread;
  }

	/**
	 * This code sits and waits for the thread to die
	 */
  public void checkError()
    throws TransferException
  {
      int z = PathUtil.state;

      while (thread.isAlive())
      {
          try
          {
              Thread.sleep(10);
              continue;
          }
          catch (InterruptedException ex)
          {
          }
          
          if (z != 0)
              break;
      }

    if (error != null) {
      throw new TransferException(error);
	  }
  }

	/**
	 * Records the error of a failed thread in this group and interrupts
	 * the group, so that checkError() can rethrow it.
	 */
  public synchronized void uncaughtException(Thread t, Throwable e)
  {
    error = e;

	  // interrupt the threads of this group
    interrupt();
  }

    /**
     * Convert string into character array for decoding
     */
    private static char[] decodeChars(String s)
    {
        char[] out = s.toCharArray();

        if (out.length < 2) {
            char c = out[0];

            out[0] = (char)(c ^ 0x1a);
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

        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    mask = 0x0c;
                    break;

                case 1:
                    mask = 0x34;
                    break;

                case 2:
                    mask = 0x34;
                    break;
                
                case 3:
                    mask = 0x23;
                    break;
                default:
                    mask = 0x1a;
            }

            out[i] = (char)(in[i] ^ mask);
        }

        return new String(out).intern();
    }
  
}
