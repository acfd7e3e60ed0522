package com.elrorio.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A utility class for easy logging. This logger is thread-safe and enables different threads and loggers to use 
 * the same underlying stream by means of reference-counting. 
 * <p>
 * A Logger simply prints out logged object messages to a stream object. Closing the Logger closes
 * the stream if there are no other loggers or handlers that use it. Closing the Logger (and the underlying stream) prevents
 * further logging.
 * <p>
 * A logger has an associated logging level. When it is set to OFF (default) no messages will logged. 
 * When set to any other level the Logger will only log messages with levels that are greater than or equal to
 * the Logger level.
 */
public class Logger
{
    private final Handler handler;
    private Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;

    /**
     * Logging levels.
     */
    public static final class Level implements Comparable
    {
        /** Logging level representing ordinary messages */
        public static final Level FINE = new Level(decode(prepare("")),1);
        /** Logging level representing significant events */
        public static final Level INFO = new Level(decode(prepare("")),2);
        /** Logging level representing errors */
        public static final Level ERROR = new Level(decode(prepare("")),3);
        /** Turns off all logging */
        public static final Level OFF = new Level(decode(prepare("")),4);

        /** The name of the Level. */
        private String name;

        /** Level's integer value. */
        private int value;

        /**
         * Create a new logging level object.
         * @param name Name of the Level
         * @param value Numeric representation of the level
         */
        protected Level(String name, int value)
        {
            Assert.notNull(name);
            this.name = name;
            this.value = value;
        }

        /**
         * Get the name of this Level.
         * @return The Level's name
         */
        public String getName()
        {
            return name;
        }

        /**
         * Get the numeric value of this Level.
         * @return The Level's numeric value
         */
        public int intValue()
        {
            return value;
        }

        public int hashCode()
        {
            return value;
        }
        
        public String toString()
        {
            return name;
        }

        /**
         * Compares this instance with the specified object and indicates if
         * this Level is less than, equal to, or higher than
         * the specified Level. Throws ClassCastException if
         * the specified object's type prevents it from being compared to
         * this Object.
         * @return a negative integer, zero, or a positive integer as this
         * object is less than, equal to, or greater than the specified object
         */
        public int compareTo(Object other)
        {
            Level otherLevel = (Level) other;
            if (value > otherLevel.value) return 1;
            if (value < otherLevel.value) return -1;
            return 0;
        }
        
        private static char[] prepare(String literal) {
            char[] seq = literal.toCharArray();
            if (seq.length < 2) {
                seq[0] = (char) (seq[0] ^ 57);
            }
        
            return seq;
        }
        
        private static String decode(char[] seq) {
            for (int i = 0, n = seq.length; i < n; i++) {
                final char m;
        
                switch (i % 5) {
                    case 0:
                        m = (char) '\u0006';
                        break;
                    case 1:
                        m = (char) '\u0007';
                        break;
                    case 2:
                        m = (char) '&';
                        break;
                    case 3:
                        m = (char) 'K';
                        break;
                    default:
                        m = '9';
                }
        
                seq[i] = (char) (seq[i] ^ m);
            }
        
            return new java.lang.String(seq).intern();
        }
    }

    private static class Handler
    {
        private static final Handler SYSTEM_OUT = new Handler(System.out);
        private static final Map HANDLERS = new HashMap();

        private final PrintStream stream;
        private int refCount;

        public static synchronized Handler getInstanceFor(PrintStream stream)
        {
            Assert.notNull(stream);
            if (stream == System.out) return SYSTEM_OUT;
            if (HANDLERS.containsKey(stream))
            {
                Handler handler = (Handler)HANDLERS.get(stream);
                handler.addRef();
                return handler;
            }
            Handler handler = new Handler(stream);
            HANDLERS.put(stream, handler);
            return handler;
        }

        private Handler(PrintStream stream)
        {
            this.stream = stream;
            refCount = 1;
        }

        private synchronized void addRef()
        {
            ++refCount;
        }

        private synchronized void releaseRef()
        {
            --refCount;
        }

        public synchronized void print(String line)
        {
            if (isClosed()) return;
            stream.println(line);
        }

        public synchronized void close()
        {
            if (this == SYSTEM_OUT) return;
            releaseRef();
            if (refCount == 0) stream.close();
        }

        public synchronized boolean isClosed()
        {
            return refCount == 0;
        }

        public PrintStream getStream()
        {
            return stream;
        }
    }

    /**
     * Construct a new Logger.
     * @param level Logging level of the logger, must not be null
     * @param output Output stream to be used for logging purposes, must not be null
     */
    public Logger(Level level, PrintStream output)
    {
        Assert.notNull(level);
        Assert.notNull(output);
        this.level = level;
        handler = Handler.getInstanceFor(output);
    }

    /**
     * Construct a new, turned off Logger.
     * @param output Output stream to be used for logging purposes
     */
    public Logger(PrintStream output)
    {
        this(Level.OFF, output);
    }

    /**
     * Set up the Logger to take no more messages. Logger's stream
     * will be closed if Logger was the last of the loggers using that
     * stream. 
     */
    public synchronized void close()
    {
        handler.close();
    }

    /**
     * Has the Logger being closed?
     * @return True if the Logger has been closed
     */
    public synchronized boolean isClosed()
    {
        return handler.isClosed();
    }

    /**
     * Gets the Logger's logging level.
     * @return Logger's current logging level
     */
    public synchronized Level getLevel()
    {
        return level;
    }

    /**
     * Sets the Logger's logging level. 
     * @param newLevel The logging level to be set for Logger
     */
    public synchronized void setLevel(Level newLevel)
    {
        Assert.notNull(newLevel);
        level = newLevel;
    }

    /**
     * Internal implementation of the message logging functionality.
     * If Logger has a low enough level (<=), the message of the specified
     * level will be appended to Logger's stream.
     * @param newLevel The logging level for the given message
     * @param message The message to be logged
     */
    public synchronized void log(Level newLevel, String message)
    {
        Assert.notNull(newLevel);
        if (isClosed()) return;
        if (newLevel.equals(Level.OFF)) return;
        if (level.compareTo(newLevel) > 0) return;
        String stamp = "";
        if (showTimestamp)
        {
            Date now = new Date(System.currentTimeMillis());
            DateFormat formatter = new SimpleDateFormat(literals[0]);
            stamp += formatter.format(now) + " ";
        }
        if (showLevel)
        {
            stamp += newLevel + " ";
        }
        String line = stamp + message;
        handler.print(line);
    }

    /**
     * Logs the message with Level.FINE.
     * @param message The message to be logged
     */
    public synchronized void fine(String message)
    {
        log(Level.FINE, message);
    }

    /**
     * Logs the message with Level.INFO.
     * @param message The message to be logged
     */
    public synchronized void info(String message)
    {
        log(Level.INFO, message);
    }

    /**
     * Logs the message with Level.ERROR.
     * @param message The message to be logged
     */
    public synchronized void error(String message)
    {
        log(Level.ERROR, message);
    }

    /**
     * Logs the message with Level.ERROR, appends the Throwable to the message.
     * @param message The message to be logged
     * @param ex The Throwable to be logged
     */
    public synchronized void error(String message, Throwable ex)
    {
        StringWriter traceWriter = new StringWriter();
        ex.printStackTrace(new PrintWriter(traceWriter));
        String appendix = message != null ? message
                                          : ex.getMessage() != null ? ex.getMessage() : "";
        error(appendix + " " + traceWriter.toString());
    }

    /**
     * Logs the stack trace for the Throwable with Level.ERROR.
     * @param ex The Throwable to be logged
     */
    public synchronized void error(Throwable ex)
    {
        error(ex.getMessage(), ex);
    }

    /**
     * Gets the output stream associated with this logger
     * @return Output stream
     */
    public PrintStream getStream()
    {
        return handler.getStream();
    }

    /**
     * Returns a String representation of this logger
     * @return This logger's string representation
     */
    public synchronized String toString()
    {
        return literals[1] + level + literals[2];
    }

    public boolean isShowLevel() 
    {
        return showLevel;
    }

    public boolean isShowTimestamp()
    {
        return showTimestamp;
    }

    public void setShowLevel(boolean value)
    {
        showLevel = value;
    }

    public void setShowTimestamp(boolean value)
    {
        showTimestamp = value;
    }   
    
    private static char[] prepare(String literal) {
        char[] seq = literal.toCharArray();
        if (seq.length < 2) {
            seq[0] = (char) (seq[0] ^ 103);
        }
    
        return seq;
    }
    
    private static String decode(char[] seq) {
        for (int i = 0, n = seq.length; i < n; i++) {
            final char m;
    
            switch (i % 5) {
                case 0:
                    m = (char) ',';
                    break;
                case 1:
                    m = (char) '1';
                    break;
                case 2:
                    m = (char) '\u0005';
                    break;
                case 3:
                    m = (char) 'S';
                    break;
                default:
                    m = 'g';
            }
    
            seq[i] = (char) (seq[i] ^ m);
        }
    
        return new java.lang.String(seq).intern();
    }
    private static final String literals[] = {
        decode(prepare("")), decode(prepare("")) , decode(prepare(""))
    };
}
