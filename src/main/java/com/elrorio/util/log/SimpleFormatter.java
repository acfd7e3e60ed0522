/*
 * Formats a record with String.format and a fixed TEMPLATE, passing four arguments in this order:
 * a Calendar for the current time, the level's localized name, the formatted message, and either
 * the stack trace from ExceptionTools or an empty string when the record has no throwable. When
 * LogManagerTools.switchState is true at entry, each call also increments
 * AbstractEvent.breakRequested, which DebugFormatter reads.
 */
package com.elrorio.util.log;

import com.elrorio.util.ExceptionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class SimpleFormatter extends Formatter {

    private static final String TEMPLATE = decodeString( toXorChars( "" ) );

    public String format( LogRecord logRec ) {
        boolean logState = LogManagerTools.switchState;
        // Calendar.getInstance gives the moment of formatting, not the record's own timestamp, so
        // a record formatted late shows the later time.
        String result = String.format( TEMPLATE, Calendar.getInstance(), logRec.getLevel().getLocalizedName(), formatMessage( logRec ), logRec.getThrown() != null ? ExceptionTools.stackTrace( logRec.getThrown() ) : "" );
        if ( logState ) {
            AbstractEvent.breakRequested++;
        }
        return result;
    }

    private static char[] toXorChars( String data ) {
        char[] elements = data.toCharArray();
        if ( elements.length < 2 ) {
            elements[ 0 ] = (char)(elements[ 0 ] ^ '\n');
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
                    key = 71;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 10;
                    break;
            }
            value[ i ] = (char)(value[ i ] ^ key);
        }
        return new String( value ).intern();
    }

}
