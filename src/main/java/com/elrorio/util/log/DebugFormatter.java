/*
 * Formats each log record as only its formatted message followed by a line separator, with no
 * level, time or stack trace. The separator is looked up once per instance, at construction,
 * through a privileged system-property read. Formatting also changes static state shared with
 * SimpleFormatter and LogManagerTools: whenever AbstractEvent.breakRequested is nonzero, each call
 * flips LogManagerTools.switchState.
 */
package com.elrorio.util.log;

import com.elrorio.util.event.AbstractEvent;

import java.security.AccessController;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import sun.security.action.GetPropertyAction;

public class DebugFormatter extends Formatter {

    private String lineSeparator;

    private static final String propertyKey = decodeString( toXorChars( "" ) );

    public DebugFormatter() {
        // AccessController.doPrivileged lets this class read the property under a security manager
        // even when its callers lack that permission. The key is propertyKey.
        this.lineSeparator = AccessController.doPrivileged( new GetPropertyAction( propertyKey ) );
    }

    public String format( LogRecord record ) {
        // The flag is read before formatting and written back negated, so each call made while
        // breakRequested is nonzero toggles it once.
        boolean logRecordSwitch = LogManagerTools.switchState;
        StringBuilder formattedRecord = new StringBuilder();
        formattedRecord.append( formatMessage( record ) );
        formattedRecord.append( lineSeparator );
        String result = formattedRecord.toString();
        if ( AbstractEvent.breakRequested != 0 ) {
            LogManagerTools.switchState = !logRecordSwitch;
        }
        return result;
    }

    private static char[] toXorChars( String data ) {
        char[] elements = data.toCharArray();
        if ( elements.length < 2 ) {
            elements[ 0 ] = (char)(elements[ 0 ] ^ '%');
        }
        return elements;
    }

    /**
     * XORs each char of the given array in place with a key picked by its index modulo 5, then
     * returns the interned string. The caller's array is overwritten.
     */
    private static String decodeString( char[] data ) {
        int length = data.length;
        char[] value = data;
        for ( int i = 0; i < length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 37;
                    break;
            }
            value[ i ] = (char)(value[ i ] ^ key);
        }
        return new String( value ).intern();
    }

}
