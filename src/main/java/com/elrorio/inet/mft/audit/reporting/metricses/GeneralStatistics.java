/*
 * Gathers a report's totals by passing each record to eleven sub-metrics and reading sums or
 * single values back from them in the getters. update and reset both walk the list built by all(),
 * so a metric held in a field is updated and cleared only if it also appears there. The attachment
 * byte totals are kept here directly. Each record is run through a fresh attachment metric used as
 * a probe, and its bytes count only if that probe records an entry. copy copies every sub-metric
 * and both byte totals.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

/**
 * The totals of a report: sessions, client addresses, transfers and their bytes, external transfers and e-mail
 * attachments, gathered by the metrics that count each of them.
 */
public class GeneralStatistics implements Metrics<GeneralStatistics.Visitor> {

    private final TopHosts hosts;
    private final TopUploads uploads;
    private final TotalDownloads downloads;
    private final TotalBytesUploaded bytesUploaded;
    private final TotalBytesDownloaded bytesDownloaded;
    private final TopExternalUploads externalUploads;
    private final TopExternalDownloads externalDownloads;
    private final TotalExternalBytesUploads externalBytesUploaded;
    private final TotalExternalBytesDownloaded externalBytesDownloaded;
    private final TopAttachmentsSent attachmentsSent;
    private final TopAttachmentsReceived attachmentsReceived;
    /**
     * The two byte totals are not sub-metrics, so reset and copy handle them separately from
     * all().
     */
    private long totalBytesAttachmentSent;
    private long totalBytesAttachmentReceived;

    public GeneralStatistics() {
        this(new TopHosts(), new TopUploads(), new TotalDownloads(), new TotalBytesUploaded(), new TotalBytesDownloaded(),
                new TopExternalUploads(), new TopExternalDownloads(), new TotalExternalBytesUploads(),
                new TotalExternalBytesDownloaded(), new TopAttachmentsSent(), new TopAttachmentsReceived(), 0, 0);
    }

    /**
     * Stores the parts as given, with no null checks; used by the public constructor and by copy.
     */
    private GeneralStatistics(TopHosts hosts, TopUploads uploads, TotalDownloads downloads, TotalBytesUploaded bytesUploaded,
                              TotalBytesDownloaded bytesDownloaded, TopExternalUploads externalUploads,
                              TopExternalDownloads externalDownloads, TotalExternalBytesUploads externalBytesUploaded,
                              TotalExternalBytesDownloaded externalBytesDownloaded, TopAttachmentsSent attachmentsSent,
                              TopAttachmentsReceived attachmentsReceived, long totalBytesAttachmentSent,
                              long totalBytesAttachmentReceived) {
        this.hosts = hosts;
        this.uploads = uploads;
        this.downloads = downloads;
        this.bytesUploaded = bytesUploaded;
        this.bytesDownloaded = bytesDownloaded;
        this.externalUploads = externalUploads;
        this.externalDownloads = externalDownloads;
        this.externalBytesUploaded = externalBytesUploaded;
        this.externalBytesDownloaded = externalBytesDownloaded;
        this.attachmentsSent = attachmentsSent;
        this.attachmentsReceived = attachmentsReceived;
        this.totalBytesAttachmentSent = totalBytesAttachmentSent;
        this.totalBytesAttachmentReceived = totalBytesAttachmentReceived;
    }

    public void update(Report report, LogRecord record) {
        // Every sub-metric sees every record and decides for itself whether the record counts.
        for (Metrics metrics : all()) {
            metrics.update(report, record);
        }
        // A new, empty TopAttachmentsSent holds an entry after this call only if this one record
        // qualifies. The attachmentsSent field cannot serve as the probe, because its earlier
        // entries would make the test true for every later record. Outbound bytes go to the sent
        // total here, and inbound bytes to the received total below.
        if (record.outboundBytesSet() && counts(new TopAttachmentsSent(), report, record)) {
            totalBytesAttachmentSent += record.getOutboundBytes();
        }
        if (record.inboundBytesSet() && counts(new TopAttachmentsReceived(), report, record)) {
            totalBytesAttachmentReceived += record.getInboundBytes();
        }
    }

    public void reset() {
        for (Metrics metrics : all()) {
            metrics.reset();
        }
        // These totals are outside all(), so they are zeroed here by hand.
        totalBytesAttachmentSent = 0;
        totalBytesAttachmentReceived = 0;
    }

    public GeneralStatistics copy() {
        return new GeneralStatistics(hosts.copy(), uploads.copy(), downloads.copy(), bytesUploaded.copy(),
                bytesDownloaded.copy(), externalUploads.copy(), externalDownloads.copy(), externalBytesUploaded.copy(),
                externalBytesDownloaded.copy(), attachmentsSent.copy(), attachmentsReceived.copy(),
                totalBytesAttachmentSent, totalBytesAttachmentReceived);
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    /**
     * Adds the values of all host entries, while getTotalUniqueIps returns how many entries there
     * are; for example, entries valued 3 and 2 give 5 sessions and 2 addresses.
     */
    public long getTotalSessions() {
        return sum(hosts.getEntries());
    }

    public long getTotalUniqueIps() {
        return hosts.getEntries().length;
    }

    public long getTotalUploads() {
        return sum(uploads.getEntries());
    }

    /**
     * Totals kept as one value are read directly, while the Top metrics are summed over their
     * entries.
     */
    public long getTotalDownloads() {
        return downloads.getValue();
    }

    public long getTotalBytesUploaded() {
        return bytesUploaded.getValue();
    }

    public long getTotalBytesDownloaded() {
        return bytesDownloaded.getValue();
    }

    public long getTotalExternalUploads() {
        return sum(externalUploads.getEntries());
    }

    public long getTotalExternalDownloads() {
        return sum(externalDownloads.getEntries());
    }

    public long getTotalExternalBytesUploaded() {
        return externalBytesUploaded.getValue();
    }

    public long getTotalExternalBytesDownloaded() {
        return externalBytesDownloaded.getValue();
    }

    public long getTotalAttachmentsSent() {
        return sum(attachmentsSent.getEntries());
    }

    public long getTotalAttachmentsReceived() {
        return sum(attachmentsReceived.getEntries());
    }

    public long getTotalBytesAttachmentSent() {
        return totalBytesAttachmentSent;
    }

    public long getTotalBytesAttachmentReceived() {
        return totalBytesAttachmentReceived;
    }

    /**
     * Equality depends only on the class, not on any gathered total.
     */
    public boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    /**
     * Builds a new array on each call; its order is the order in which update and reset reach the
     * sub-metrics.
     */
    private Metrics[] all() {
        return new Metrics[] {hosts, uploads, downloads, bytesUploaded, bytesDownloaded, externalUploads,
                externalDownloads, externalBytesUploaded, externalBytesDownloaded, attachmentsSent, attachmentsReceived};
    }

    /**
     * Changes only the throwaway probe passed in and returns true when this record produced at
     * least one entry.
     */
    private static boolean counts(TopAttachmentsSent probe, Report report, LogRecord record) {
        probe.update(report, record);
        return probe.getEntries().length > 0;
    }

    private static boolean counts(TopAttachmentsReceived probe, Report report, LogRecord record) {
        probe.update(report, record);
        return probe.getEntries().length > 0;
    }

    /**
     * Adds entry values into a long; an empty array gives 0.
     */
    private static long sum(NamedEntry[] entries) {
        long total = 0;
        for (NamedEntry entry : entries) {
            total += entry.getValue();
        }
        return total;
    }

    public interface Visitor extends Visitable.VisitorBase {
        Object handle(GeneralStatistics metrics) throws Visitable.VisitorException;
    }
}
