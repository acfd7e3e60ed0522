/*
 * Keeps each day of the month's uploaded and downloaded bytes for a report. Each record's date
 * becomes an outer period (year and month) and an inner index (day of month), and both go to a
 * shared DateMetricsBase. That base sums the bytes and counts distinct months, so the averages
 * divide day totals by the month count. Every other member delegates to the base, and copy builds
 * an independent base from it.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Calendar;

/**
 * The bytes uploaded and downloaded in each day of the month, averaged over the months.
 */
public class DailyStatistics implements Metrics<DailyStatistics.Visitor> {

    private static final int DAYS_PER_MONTH = 31;

    private final DateMetricsBase base;

    public DailyStatistics() {
        this(new DateMetricsBase(DAYS_PER_MONTH));
    }

    private DailyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(record.getDate());
        // Year times 1000 plus the zero-based month gives one key per calendar month; for example,
        // March 2021 becomes 2021002. The base counts a new month whenever this key differs from
        // the previous record's key.
        long period = calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.MONTH);
        // DAY_OF_MONTH already runs from 1 to 31, matching the base's 1-based index, so unlike the
        // hourly metrics no offset is added.
        base.update(record, period, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void reset() {
        base.reset();
    }

    public DailyStatistics copy() {
        return new DailyStatistics(new DateMetricsBase(base));
    }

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

    /**
     * All instances compare equal, and hashCode agrees, so equality rests on the class alone and
     * not on the totals.
     */
    public boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    public interface Visitor extends Visitable.VisitorBase {
        Object handle(DailyStatistics metrics) throws Visitable.VisitorException;
    }
}
