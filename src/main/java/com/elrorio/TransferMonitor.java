/*
 * A watchdog thread paired with one FileTransferWorker and run in that worker's thread group.
 * While the worker is alive it waits about timeout milliseconds in sleepInterval steps, checking
 * status at every step. It then makes sure the worker's connection is up and reconnects if needed.
 * After maxAttempts failed reconnects it reports a TransferException to the group, which
 * interrupts every thread. Each cycle ends with an error event carrying the worker's index.
 */
package com.elrorio;

public class TransferMonitor extends BaseTransferThread
{
  // class reference
  FileTransferWorker owner = null;

  // thread attributes
  static public int timeout = 1000 * 60;
  /**
   * Evaluated when the monitor is created, so changing the static timeout affects only later
   * monitors; with a sleepInterval of 100, 60000 ms gives 600 steps.
   */
  private int interval = timeout / sleepInterval;

  // class attributes
  private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
  };

    /**
     * Constructor - set owner
     *
     * @param worker owner thread
     */
  public TransferMonitor(FileTransferWorker worker)
  {
    // Uses the zero-based index, unlike the worker's one-based name.
    super(worker.getThreadGroup(), strings[1] + worker.index);

    // set owner
    this.owner = worker;
  }

    /**
     * run method
     */
  public void run()
  {
      boolean z = BaseTransferThread.breakFlag;

      while ((owner != null) && (owner.isAlive()))
      {
          try
          {
              checkStatus();

              // sleep until interval is elapsed
              int i = 0;
              while (i < interval)
              {
                  sleep(sleepInterval);
                  checkStatus();
                  i++;
                  
                  if (z)
                      break;
              }

              // try to reconnect
              int count = 1;
              boolean connected = false;
              // A successful connect() does not set connected, so the loop checks isConnected()
              // again. With maxAttempts 3, failures at counts 1 and 2 retry, and the third failure
              // reports the error and leaves the loop.
              while (connected == false)
              {
                  try
                  {
                      connected = owner.transfer.isConnected();
                      if (connected == false)
                      {
                          owner.transfer.connect();
                      }
                      continue;
                  }
                  catch (Exception ignore)
                  {
                      if (count >= owner.maxAttempts)
                      {
                          TransferException tex =
                              new TransferException(strings[0] + count);
                          getThreadGroup().uncaughtException(this, tex);
                          
                          if (z)
                              ++count;
                          break;
                      }
                      else
                      {
                          ++count;
                      }
                  }
                  
                  if (z)
                      break;
              }

              // notify listeners for this worker
              owner.settings.fireErrorEvent(new TransferIndex(owner.index));
              continue;
          }
          catch (Exception ex)
          {
          }
          
          if (z)
              break;
      }
  }

  public void interrupt()
  {
    super.interrupt();
  }

    /**
     * Convert string into character array for decoding
     */
    private static char[] decodeChars(String s)
    {
        char[] out = s.toCharArray();

        if (out.length < 2) {
            char c = out[0];

            out[0] = (char)(c ^ 0x50);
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
                    mask = 0x61;
                    break;

                case 1:
                    mask = 0x4d;
                    break;

                case 2:
                    mask = 0x14;
                    break;
                
                case 3:
                    mask = 0x08;
                    break;
                default:
                    mask = 0x50;
            }

            out[i] = (char)(in[i] ^ mask);
        }

        return new String(out).intern();
    }
}
