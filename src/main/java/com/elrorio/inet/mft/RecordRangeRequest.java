package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Date;

/**
 * Provides a container for a date range and the
 * {@code RecordIterator} over the records within it.
 */
public class RecordRangeRequest implements Request<RecordRangeRequestHandler> {
    /**
         * Holds the start {@code Date}.
         */
    private final Date startDate;
    
    /**
         * Holds the end {@code Date}.
         */
    private final Date endDate;

    /**
         * Holds the {@code RecordIterator}.
         */
    private RecordIterator iterator;

    /**
         * Creates a new {@code RecordRangeRequest} with the specified start date and end date.
         * @param startDate the start date
         * @param endDate the end date
         */
    public RecordRangeRequest(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
         * Handles this request.
         * @param handler the object that will handle this request
         * @param context the event context
         * @return {@code true} if this request was handled; otherwise, {@code false}
         * @throws Request.RequestException if this request was not handled by the specified handler
         */
    @Override
    public boolean accept(RecordRangeRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handleRequest(this, context);
        return true;
    }

    /**
         * Called if this request was not handled.
         * @throws Request.RequestException if any problem occurs while handling this request
         */
    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
         * The value passed into the constructor. May be {@code null}.
         * @return a {@code Date}
         */
    public Date getStartDate() {
        return startDate;
    }

    /**
         * The value passed into the constructor. May be {@code null}.
         * @return a {@code Date}
         */
    public Date getEndDate() {
        return endDate;
    }

    /**
         * Gets the {@code RecordIterator}.
         * @return a {@code RecordIterator}
         */
    public RecordIterator getIterator() {
        return iterator;
    }

    /**
         * Sets the {@code RecordIterator}.
         * @param iterator the {@code RecordIterator} from the request handler.
         */
    public void setIterator(RecordIterator iterator) {
        Assert.notNull(iterator);
        this.iterator = iterator;
    }

    @Override
    public String toString() {
        return strings[0] + startDate + strings[1] + endDate + strings[2] + iterator + '}';
    }

    // string deobfuscation code
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '>';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = (chars = chars).length;
        for (int m = 0; (length = length) > m; m++) {
            char[] chars2 = (char[]) chars;
            int m2 = m;
            char c = chars2[m2];
            int i2;
            switch (m % 5) {
            case 0:
                i2 = 20;
                break;
            case 1:
                i2 = 120;
                break;
            case 2:
                i2 = 32;
                break;
            case 3:
                i2 = 85;
                break;
            default:
                i2 = '>';
                break;
            }
            chars2[m2] = (char) (c ^ i2);
        }
        return new String(((char[]) chars)).intern();
    }

    // string deobfuscation strings
    private static final String[] strings = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };
}
