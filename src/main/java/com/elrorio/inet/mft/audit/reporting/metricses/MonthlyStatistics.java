/*
 * Accumulates per-month upload and download figures from log records by handing every operation to
 * a DateMetricsBase sized for twelve inner periods. Each update reads the record's date, derives
 * its year and month, and passes both with the record to the base, which holds all the state. The
 * getters and setters expose that state for reporting and for restoring saved values. copy wraps a
 * fresh DateMetricsBase built from the current one, and accept lets a typed Visitor process this
 * object.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.DateRange;
import com.elrorio.util.DateTools;
import com.elrorio.util.Visitable;

import java.util.Date;

public class MonthlyStatistics implements Metrics<MonthlyStatistics.Visitor> {

    /**
     * Number of inner periods given to the base, one slot per month of a year.
     */
    private static final int MONTHS_PER_YEAR = 12;

    private final DateMetricsBase base;
    private static final String toStringLabel = xorDecode(toXorChars(""));

    public MonthlyStatistics() {
        this(new DateMetricsBase(MONTHS_PER_YEAR));
    }

    /**
     * Private so that only the public constructor and copy supply the base; it is checked with
     * Assert.notNull before it is stored, so later delegation has a base to call.
     */
    private MonthlyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    /**
     * The report argument is not used; the record's date alone selects the bucket, so two records
     * from the same month of the same year add to the same slot.
     */
    public void update(Report report, LogRecord record) {
        Date date = record.getDate();
        int month = DateTools.getMonth(date);
        base.update(record, DateRange.getYear(date), month);
    }

    public void reset() {
        base.reset();
    }

    /**
     * The copy holds its own DateMetricsBase instance, built from this one, so reset or update on
     * the copy goes through that instance and not through this object's base.
     */
    public MonthlyStatistics copy() {
        return new MonthlyStatistics(new DateMetricsBase(base));
    }

    /**
     * Double dispatch: the visitor's overload for this class runs, and its result is returned
     * unchanged; any VisitorException it throws propagates to the caller.
     */
    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public int getInnerPeriods() {
        return base.getInnerPeriods();
    }

    public double[] getUploads() {
        return base.getUploads();
    }

    public void setUploads(double[] uploads) {
        base.setUploads(uploads);
    }

    public double[] getDownloads() {
        return base.getDownloads();
    }

    public void setDownloads(double[] downloads) {
        base.setDownloads(downloads);
    }

    /**
     * Averages are computed or held by the base; this class adds no arithmetic of its own.
     */
    public double[] getAverageUploads() {
        return base.getAverageUploads();
    }

    public double[] getAverageDownloads() {
        return base.getAverageDownloads();
    }

    public int getCounter() {
        return base.getCounter();
    }

    public void setCounter(int counter) {
        base.setCounter(counter);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return true;
    }

    public String toString() {
        return toStringLabel;
    }

    /**
     * One typed handle method per metrics class lets a single visitor implement several such
     * interfaces and be passed to each metrics object's accept.
     */
    public interface Visitor extends Visitable.VisitorBase {
        Object handle(MonthlyStatistics metrics) throws Visitable.VisitorException;
    }

    /**
     * Turns the constant into a mutable char array for xorDecode; when it has fewer than two
     * chars, the first char is first XORed with the same value xorDecode uses at its fifth key
     * position.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 126;
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0b1111;
                    break;
                case 1:
                    key = 0b111100;
                    break;
                case 2:
                    key = 0b1010010;
                    break;
                case 3:
                    key = 0b100100;
                    break;
                default:
                    key = 0b1111110;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
