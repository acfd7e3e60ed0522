package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Assert;

/**
 * The bytes uploaded and downloaded in each inner period (a month of the year, a day of the month, an hour of
 * the day) summed over the outer periods that the records cover, and how many outer periods these are, from
 * which the average of an inner period follows.
 */
public class DateMetricsBase {

    private double[] uploads;
    private double[] downloads;
    private int counter;
    private Object lastPeriod;

    public DateMetricsBase(int innerPeriods) {
        Assert.isTrue(innerPeriods > 0, String.valueOf(innerPeriods));
        uploads = new double[innerPeriods];
        downloads = new double[innerPeriods];
    }

    public DateMetricsBase(DateMetricsBase base) {
        uploads = base.uploads.clone();
        downloads = base.downloads.clone();
        counter = base.counter;
        lastPeriod = base.lastPeriod;
    }

    /**
     * Adds the bytes of a record to its inner period.
     *
     * @param period the outer period of the record (records come in the order of their dates)
     * @param index  the inner period of the record, from 1
     */
    public void update(LogRecord record, Object period, int index) {
        if (index < 1 || index > uploads.length) {
            return;
        }
        if (lastPeriod == null || !lastPeriod.equals(period)) {
            lastPeriod = period;
            counter++;
        }
        if (record.inboundBytesSet()) {
            uploads[index - 1] += record.getInboundBytes();
        }
        if (record.outboundBytesSet()) {
            downloads[index - 1] += record.getOutboundBytes();
        }
    }

    public void reset() {
        uploads = new double[uploads.length];
        downloads = new double[downloads.length];
        counter = 0;
        lastPeriod = null;
    }

    public int getInnerPeriods() {
        return uploads.length;
    }

    public double[] getUploads() {
        return uploads;
    }

    public void setUploads(double[] uploads) {
        Assert.notNull(uploads);
        this.uploads = uploads;
    }

    public double[] getDownloads() {
        return downloads;
    }

    public void setDownloads(double[] downloads) {
        Assert.notNull(downloads);
        this.downloads = downloads;
    }

    public double[] getAverageUploads() {
        return average(uploads);
    }

    public double[] getAverageDownloads() {
        return average(downloads);
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    private double[] average(double[] totals) {
        double[] result = new double[totals.length];
        for (int i = 0; i < totals.length; i++) {
            result[i] = counter > 0 ? totals[i] / counter : 0;
        }
        return result;
    }
}
