/*
 * Static helpers for java.util.logging. One loads the global LogManager configuration from a
 * DataSource; the other sets a level on a logger and its handlers. The public switchState flag is
 * shared with DebugFormatter and SimpleFormatter, which read and change it while formatting. Here
 * it decides whether setLevel reaches every handler.
 */
package com.elrorio.util.log;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LogManagerTools {

    public static boolean switchState;
    private static final String warningMessage = decodeString( toXorChars( "" ) );

    /**
     * Any exception while opening or reading the configuration, including one from getInputStream,
     * is logged as a warning on the root logger and is not rethrown. conf is handed to
     * IOTools.close in the finally block whether or not reading succeeded; if getInputStream
     * failed, it is still null there.
     */
    public static void initLogManager( DataSource dataSource ) {
        LogManager logManager = LogManager.getLogManager();
        InputStream conf = null;
        try {
            conf = dataSource.getInputStream();
            logManager.readConfiguration( conf );
        } catch ( Exception e ) {
            Logger.getLogger( "" ).log( Level.WARNING, warningMessage, e );
        } finally {
            IOTools.close( conf );
        }
    }

    /**
     * Only handlers attached directly to this logger are changed, not those of parent loggers.
     * switchState is read once at entry. When it is true the loop stops after the first handler;
     * for example, with three handlers only handlers[0] gets the level. When it is false all three
     * do.
     */
    public static void setLevel( Logger logger, Level level ) {
        boolean loggerState = switchState;
        logger.setLevel( level );
        Handler[] handlers = logger.getHandlers();
        int i = 0;
        int handlersLen = handlers.length;
        while ( i < handlersLen ) {
            handlers[ i++ ].setLevel( level );
            if ( loggerState ) {
                break;
            }
        }
    }

    /**
     * The class holds only static members, so it is never instantiated.
     */
    private LogManagerTools() {
    }

    private static char[] toXorChars( String data ) {
        char[] elements = data.toCharArray();
        if ( elements.length < 2 ) {
            elements[ 0 ] = (char)(elements[ 0 ] ^ '\022');
        }
        return elements;
    }

    private static String decodeString( char[] data ) {
        int length = data.length;
        char[] value = data;
        for ( int i = 0; i < length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 18;
                    break;
            }
            value[ i ] = (char)(value[ i ] ^ key);
        }
        return new String( value ).intern();
    }

}
