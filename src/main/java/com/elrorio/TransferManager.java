/*
 * Keeps transfer settings and a list of TransferListener objects, and runs an upload or download
 * on a background TransferTask. Progress callbacks are logged and passed to the listeners.
 * startTransfer creates a fresh TransferErrorGroup, links it to the new task, starts the thread
 * and calls checkError; cancel interrupts through that same monitor. The fire methods call each
 * registered listener in turn but stop after the first when the static counter is nonzero. All of
 * them except fireErrorEvent are synchronized and write a log line first. Setters for log level,
 * thread count, transfer mode and sync mode reject out-of-range values with SettingsException.
 */
package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class TransferManager
{

    /**
     * Each call replaces monitor and transferThread, so cancel reaches only the latest transfer.
     * The thread is registered on the monitor before it starts.
     */
    private void startTransfer(ConnectionSettings profile, File file, int mode)
        throws TransferException
    {
        monitor = new TransferErrorGroup();
        transferThread = new TransferTask(monitor, this, profile, file, mode);
        monitor.setThread(transferThread);
        transferThread.start();
        monitor.checkError();
    }

    public void download(File file, ConnectionSettings profile)
        throws TransferException
    {
        // Mode 1 is passed for downloads; upload passes 0.
        startTransfer(profile, file, 1);
    }

    public void upload(ConnectionSettings profile, File file)
        throws TransferException
    {
        startTransfer(profile, file, 0);
    }

    public synchronized void fireStartEvent(StartEvent startevent)
    {
        int v = counter;
        log(strings[4]);
        // getListeners returns a new array, so listeners added or removed during dispatch do not
        // change this pass.
        EventListener aeventlistener[] = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < aeventlistener.length; i++)
        {
            ((TransferListener)aeventlistener[i]).onTransferStart(startevent);
            if (v != 0)
            {
                break;
            }
        }

    }

    public synchronized void fireFileEvent(TransferItem transferitem)
    {
        int v = counter;
        // Type 1 items are logged with the prefix strings[11] and other items with strings[10].
        // With counter nonzero, a type 1 item logs both lines.
        if (transferitem.getType() == 1)
        {
            log((new StringBuilder(String.valueOf(strings[11]))).append(transferitem.getLocalPath()).append(strings[12]).append(transferitem.getRemotePath()).toString());
            if (v != 0)
            {
                log((new StringBuilder(String.valueOf(strings[10]))).append(transferitem.getLocalPath()).append(strings[12]).append(transferitem.getRemotePath()).toString());
            }
        } else
        {
            log((new StringBuilder(String.valueOf(strings[10]))).append(transferitem.getLocalPath()).append(strings[12]).append(transferitem.getRemotePath()).toString());
        }
        EventListener aeventlistener[] = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < aeventlistener.length; i++)
        {
            ((TransferListener)aeventlistener[i]).transfer(transferitem);
            if (v != 0)
            {
                break;
            }
        }

    }

    public synchronized void logProgress(TransferProgress transferprogress)
    {
        // Mode 0 prints the name before the path, and other modes print the path before the name.
        // With counter nonzero, a mode 0 entry is logged in both orders.
        if (transferprogress.getMode() == 0)
        {
            log((new StringBuilder(String.valueOf(strings[16]))).append(transferprogress.getBytes()).append(strings[15]).append(transferprogress.getTotalBytes()).append(strings[18]).append(transferprogress.getName()).append(strings[13]).append(transferprogress.getPath()).toString());
            if (counter == 0)
            {
                return;
            }
        }
        log((new StringBuilder(String.valueOf(strings[14]))).append(transferprogress.getBytes()).append(strings[15]).append(transferprogress.getTotalBytes()).append(strings[18]).append(transferprogress.getPath()).append(strings[17]).append(transferprogress.getName()).toString());
    }

    public synchronized void fireDirectoryEvent(DirectoryEvent directoryevent)
    {
        int v = counter;
        // Logs the directory path, then hands the event to onFileEvent of each listener.
        log((new StringBuilder(String.valueOf(strings[9]))).append(directoryevent.getPath()).toString());
        EventListener aeventlistener[] = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < aeventlistener.length; i++)
        {
            ((TransferListener)aeventlistener[i]).onFileEvent(directoryevent);
            if (v != 0)
            {
                break;
            }
        }

    }

    public synchronized void fireElapsedEvent(ElapsedTimeEvent elapsedtimeevent)
    {
        int v = counter;
        int millisPerSecond = 1000;
        int millisPerMinute = millisPerSecond * 60;
        // Integer division splits the milliseconds into parts. For example, 3,725,000 ms gives 1
        // hour, 62 - 60 = 2 minutes and 3725 - 120 - 3600 = 5 seconds.
        long hours = elapsedtimeevent.getElapsedTime() / (millisPerMinute * 60);
        long minutes = elapsedtimeevent.getElapsedTime() / millisPerMinute - hours * 60L;
        long seconds = elapsedtimeevent.getElapsedTime() / millisPerSecond - minutes * 60L - hours * 60L * 60L;
        // Logged as hours, minutes and seconds, separated by fixed text from strings.
        log((new StringBuilder(String.valueOf(strings[6]))).append(hours).append(strings[5]).append(minutes).append(strings[8]).append(seconds).append(strings[7]).toString());
        EventListener aeventlistener[] = listeners.getListeners(TransferListener.class);
        for (int k = 0; k < aeventlistener.length; k++)
        {
            ((TransferListener)aeventlistener[k]).onTransferComplete(elapsedtimeevent);
            if (v != 0)
            {
                // Stopping early also increments AbstractEvent.breakRequested, which
                // RemoteFile.hashCode reads.
                AbstractEvent.breakRequested++;
                break;
            }
        }

    }

    /**
     * Unlike the other fire methods, this one is not synchronized, writes no log line, and can run
     * alongside them.
     */
    public void fireErrorEvent(TransferIndex transferindex)
    {
        int v = counter;
        EventListener aeventlistener[] = listeners.getListeners(TransferListener.class);
        for (int i = 0; i < aeventlistener.length; i++)
        {
            ((TransferListener)aeventlistener[i]).onTransferError(transferindex);
            if (v != 0)
            {
                break;
            }
        }

    }

    public synchronized void log(String s)
    {
        // Nothing is written unless debug is on, and debug is off by default. Each line holds the
        // current date and time in the default locale's format, a space, and the message;
        // synchronization keeps lines from different threads apart.
        if (getDebug() && logStream != null)
        {
            logStream.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
            logStream.print(" ");
            logStream.println(s);
        }
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setServerName(String s)
    {
        serverName = s;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setRemoteDirectory(String s)
    {
        remoteDirectory = s;
    }

    public String getRemoteDirectory()
    {
        return remoteDirectory;
    }

    public void setDebug(boolean flag)
    {
        debug = flag;
    }

    public boolean getDebug()
    {
        return debug;
    }

    public void setLogStream(PrintStream printstream)
    {
        logStream = printstream;
    }

    public PrintStream getLogStream()
    {
        return logStream;
    }

    public void setConsoleEnabled(boolean flag)
    {
        consoleEnabled = flag;
    }

    public boolean getConsoleEnabled()
    {
        return consoleEnabled;
    }

    public void setVerbose(boolean flag)
    {
        verbose = flag;
    }

    public boolean getVerbose()
    {
        return verbose;
    }

    public void setRetryCount(int i)
    {
        retryCount = i;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setLabel(String s)
    {
        label = s;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLogLevel(int level)
    {
        // Only 0, 1 and 2 are accepted, and the error message includes the rejected value.
        if (level != LOG_LEVEL_HIGH && level != LOG_LEVEL_MEDIUM && level != LOG_LEVEL_NONE)
        {
            throw new SettingsException(this, (new StringBuilder(String.valueOf(strings[2]))).append(level).append(strings[0]).toString());
        } else
        {
            logLevel = level;
            return;
        }
    }

    public int getLogLevel()
    {
        return logLevel;
    }

    public void setThreadCount(int i)
    {
        // Accepts 1 through 10; 0 or 11 is rejected.
        if (i > 0 && i < 11)
        {
            threadCount = i;
            if (counter == 0)
            {
                return;
            }
        }
        throw new SettingsException(this, (new StringBuilder(String.valueOf(strings[1]))).append(i).append(strings[0]).toString());
    }

    public int getThreadCount()
    {
        return threadCount;
    }

    public void setTransferMode(int mode)
    {
        if (mode != MODE_BINARY && mode != MODE_AUTO && mode != MODE_ASCII)
        {
            throw new SettingsException(this, (new StringBuilder(String.valueOf(strings[3]))).append(mode).append(strings[0]).toString());
        } else
        {
            transferMode = mode;
            return;
        }
    }

    public int getTransferMode()
    {
        return transferMode;
    }

    public void setSyncMode(int i)
    {
        // Accepts 0, 1 or 2, and reuses the transfer-mode message prefix strings[3] when rejecting
        // a value.
        if (i != 1 && i != 0 && i != 2)
        {
            throw new SettingsException(this, (new StringBuilder(String.valueOf(strings[3]))).append(i).append(strings[0]).toString());
        }
        syncMode = i;
    }

    public int getSyncMode()
    {
        return syncMode;
    }

    public void cancel()
    {
        // Does nothing before the first transfer, since no monitor exists yet.
        if (monitor != null)
        {
            monitor.interrupt();
        }
    }

    public void addListener(TransferListener transferlistener)
    {
        listeners.add(TransferListener.class, transferlistener);
    }

    public void removeListener(TransferListener transferlistener)
    {
        listeners.remove(TransferListener.class, transferlistener);
    }

    /**
     * Alias of addListener; removeTransferListener likewise forwards to removeListener.
     */
    public void addTransferListener(TransferListener transferlistener)
    {
        addListener(transferlistener);
    }

    public void removeTransferListener(TransferListener transferlistener)
    {
        removeListener(transferlistener);
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
        {
            ac[0] ^= 0x26;
        }
        return ac;
    }

    private static String decode(char ac[])
    {
        char ac1[] = ac;
        for (int i = 0; i < ac1.length; i++)
        {
            char c = ac1[i];
            switch (i % 5)
            {
            case 0: // '\0'
                c = (char)(c ^ 0x4e);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x70);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x2d);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x20);
                break;

            case 4: // '\004'
                c = (char)(c ^ 0x26);
                break;
            }
            ac1[i] = c;
        }

        return (new String(ac1)).intern();
    }

    public static final int LOG_LEVEL_HIGH = 2;
    public static final int LOG_LEVEL_MEDIUM = 1;
    public static final int LOG_LEVEL_NONE = 0;
    public static final int MODE_AUTO = 0;
    public static final int MODE_BINARY = 1;
    public static final int MODE_ASCII = 2;
    private String serverName = null;
    private String remoteDirectory = null;
    private String label = null;
    boolean debug = false;
    /**
     * Logging goes to standard output by default, but only once debug is set.
     */
    PrintStream logStream = System.out;
    private boolean consoleEnabled = true;
    private boolean verbose = false;
    /**
     * Defaults: 3 retries, high log level, one thread, auto transfer mode and sync mode 0.
     */
    private int retryCount = 3;
    private int logLevel = 2;
    private int threadCount = 1;
    private int transferMode = 0;
    private int syncMode = 0;
    /**
     * Holds listeners under the TransferListener class key, and every fire method retrieves them
     * by that key.
     */
    private EventListenerList listeners = new EventListenerList();
    private boolean enabled = true;
    private TransferTask transferThread = null;
    /**
     * Set by startTransfer and read by cancel; null until the first transfer.
     */
    private TransferErrorGroup monitor = null;
    // Shared flow-control value; when nonzero, listener loops stop after the first listener.
    public static int counter;
    /**
     * Message fragments used by the log and settings-error texts, looked up by index.
     */
    private static final String strings[] =
    {
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))
    };

}
