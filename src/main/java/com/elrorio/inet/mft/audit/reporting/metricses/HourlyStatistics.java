/*
 * Keeps each hour of the day's uploaded and downloaded bytes. Each record's date becomes an outer
 * period (the calendar day) and an inner index (the hour), and both go to a DateMetricsBase. That
 * base sums the bytes and counts distinct days, so the averages divide hourly totals by the day
 * count. Other members delegate to the base, and copy builds an independent base.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Calendar;

/**
 * The bytes uploaded and downloaded in each hour of the day, averaged over the days.
 */
public class HourlyStatistics implements Metrics<HourlyStatistics.Visitor> {

    private static final int HOURS_PER_DAY = 24;

    private final DateMetricsBase base;

    public HourlyStatistics() {
        this(new DateMetricsBase(HOURS_PER_DAY));
    }

    private HourlyStatistics(DateMetricsBase base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(record.getDate());
        // Year times 1000 plus DAY_OF_YEAR (at most 366) gives one key per calendar day; for
        // example, 5 February 2021 becomes 2021036. A new day is counted only when this key
        // differs from the previous record's key.
        long period = calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
        // HOUR_OF_DAY runs from 0 to 23, but the base takes a 1-based index, so 1 is added; for
        // example, 23:15 lands at index 24, the last slot of 24.
        base.update(record, period, calendar.get(Calendar.HOUR_OF_DAY) + 1);
    }

    public void reset() {
        base.reset();
    }

    public HourlyStatistics copy() {
        return new HourlyStatistics(new DateMetricsBase(base));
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
     * All instances are equal, and hashCode matches, so equality ignores the totals.
     */
    public boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    public interface Visitor extends Visitable.VisitorBase {
        Object handle(HourlyStatistics metrics) throws Visitable.VisitorException;
    }
}
