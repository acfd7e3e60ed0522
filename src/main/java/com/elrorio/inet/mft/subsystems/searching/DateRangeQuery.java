package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Calendar;

public class DateRangeQuery implements Query<DateRangeVisitor> {

    private static final String labels[] = { decodeString(decodeChars("")), decodeString(decodeChars("") ) };
    private final Calendar from;
    private final Calendar to;

    public DateRangeQuery(final Calendar from, final Calendar to) {
        Assert.notNull(from);
        this.from = from;
        Assert.notNull(to);
        this.to = to;
    }

    public org.apache.lucene.search.Query accept(DateRangeVisitor visitor) throws Exception {
        return visitor.toQuery(this);
    }

    public Calendar getFrom() {
        return from;
    }

    public Calendar getTo() {
        return to;
    }

    public String toString() {
        boolean flag = ContainsQuery.flag;
        String text = labels[1] + from + labels[0] + to + '}';
        // Toggles the shared flag whenever the event mode is set.
        if (AbstractEvent.mode != 0) {
            ContainsQuery.flag = !flag;
        }
        return text;
    }

    private static char[] decodeChars(String input) {
        char c[] = input.toCharArray();
        if (c.length < 2) c[0] ^= '\u000c';
        return c;
    }

    // Applies the rolling five-character XOR key to the encoded label.
    private static String decodeString(char c[]) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^=
                ((i % 5 == 0) ? 'C' :
                ((i % 5 == 1) ? '-' :
                ((i % 5 == 2) ? '-' :
                ((i % 5 == 3) ? '7' :
                '\f'))));
        }
        return new String(c).intern();
    }
}
