/*
 * A thread group that owns one FileTransferWorker and one TransferMonitor per configured thread,
 * all sharing the item vector that workers drain through nextItem(). startAll() starts the workers
 * first and then the monitors. waitForCompletion() polls the workers' finished flags and rethrows
 * any recorded error. Any thread reporting through uncaughtException, and abort(), stores the
 * error and interrupts the whole group.
 */
package com.elrorio;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Vector;

public class TransferGroup
extends ThreadGroup
{
    // class variables
    Vector queue = new Vector(10);
    Vector monitors = new Vector(10);
    /**
     * Holds only the most recent report; a later one overwrites it.
     */
    Throwable error = null;

    // iterator attributes
    Vector fileItems = null;

    // class attributes
    private static final String strings
        = decodeString(decodeChars(""));

    public TransferGroup(ThreadGroup parent, String name,
        ConnectionSettings session,
        File localFile, Vector items, int mode, TransferManager settings)
    throws FileTransferException
    {
        super(parent, name);
        boolean z = BaseTransferThread.breakFlag;

        // save file collection
        this.fileItems = items;

        // create worker and monitor threads
        int i = 0;
        // Creates one worker and monitor per thread count, but only one pair when breakFlag is
        // set.
        while (i < settings.getThreadCount())
        {
            FileTransferWorker worker = new FileTransferWorker(this,
                i, mode, settings, session, localFile);
            worker.transfer = session.createTransfer();
            worker.transfer.setPassive(settings.getEnabled());
            worker.transfer.addFileTransferListener(worker);
            queue.add(worker);

            TransferMonitor monitor =
                new TransferMonitor(worker);
            monitors.add(monitor);

            i++;
            if (z)
                break;
        }
        
        if (AbstractEvent.breakRequested != 0)
            BaseTransferThread.breakFlag = !z;
    }

  /**
   * Synchronized so two workers never receive the same item. Items come from the end of the
   * vector, so they run last to first. A null or empty list returns null, which ends a worker's
   * loop.
   */
  public synchronized Object nextItem()
  {
      if (fileItems != null && fileItems.size() > 0) {
      return fileItems.remove(fileItems.size() - 1);
    }
    return null;
  }

  public void startAll()
  {
        boolean z = BaseTransferThread.breakFlag;
        int i = 0;
        
        while (i < queue.size())
        {
            ((Thread)queue.elementAt(i)).start();
            i++;
            if (z)
                break;
        }

        i = 0;
        while (i < monitors.size())
        {
            ((Thread)monitors.elementAt(i)).start();
            i++;
            if (z)
                break;
        }
    }

  private void interruptMonitors()
  {
        boolean z = BaseTransferThread.breakFlag;
      
        int i = 0;
        while (i < monitors.size())
        {
      ((TransferMonitor)monitors.elementAt(i)).interrupt();
            i++;
            if (z)
                break;
    }
  }

  /**
   * The monitors are interrupted before the error is stored, and the whole group, workers
   * included, is interrupted afterwards.
   */
  public synchronized void uncaughtException(Thread t, Throwable e)
  {
    // interrupt all transfer monitors
    interruptMonitors();
    error = e;
    interrupt();
  }

    /**
     * Method waitForCompletion
     */
    public void waitForCompletion()
    throws TransferException
    {
        boolean z = BaseTransferThread.breakFlag;
        // Starting at 100 guarantees the first pass. Each pass sleeps 100 ms and recounts
        // unfinished workers, e.g. three workers with one still running give 1, so polling
        // continues.
        int count = 100;

        // wait for active worker count to hit 0
        while (count > 0)
        {
            try
            {
                Thread.sleep(100);

                count = 0;
                int i = 0;
                while (i < queue.size())
                {
                    FileTransferWorker worker =
                        (FileTransferWorker)queue.elementAt(i);
                    if (worker.finished == false)
                    {
                        ++count;
                    }
                    i++;
                    
                    if (z)
                        break;
                }
                continue;
            }
            catch (InterruptedException ex)
            {
            }
            
            if (z)
                break;
        }

        // Monitors would otherwise keep running after the workers finish.
        interruptMonitors();
        if (error != null)
        {
            throw new TransferException(error);
        }
    }

  public synchronized void abort()
  {
    // The abort is recorded as an InterruptedException, so waitForCompletion throws a
    // TransferException wrapping it.
    uncaughtException(null, new InterruptedException(strings));
  }

    /**
     * Convert string into character array for decoding
     */
    private static char[] decodeChars(String s)
    {
        char[] out = s.toCharArray();

        if (out.length < 2) {
            char c = out[0];

            out[0] = (char)(c ^ 0x12);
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
                    mask = 0x04;
                    break;

                case 1:
                    mask = 0x2d;
                    break;

                case 2:
                    mask = 0x39;
                    break;
                
                case 3:
                    mask = 0x48;
                    break;
                default:
                    mask = 0x12;
            }

            out[i] = (char)(in[i] ^ mask);
        }

        return new String(out).intern();
    }

}
