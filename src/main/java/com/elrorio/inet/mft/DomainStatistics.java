/*
 * Holds a snapshot of one domain's activity counters, quota figures, per-connection statistics and
 * a log text, filled through constructors or setters and read through getters. Running state is
 * not stored but derived from the two dates: a start date with no stop date means running. The
 * paused flag is kept separately, so a snapshot can report running and paused at the same time.
 * toString renders every field in a fixed order by interleaving them with label strings built once
 * at class load, and NameComparator orders snapshots by domain name without regard to case.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class DomainStatistics {
	
    /**
     * Only setDomainName rejects null; the constructors store whatever they are given, and the
     * no-arg constructor leaves this null.
     */
    private String domainName;
	
    /**
     * Together with stopDate this decides isRunning: a null start means never started, and a
     * non-null stop means stopped.
     */
    private Date startDate;
    private Date stopDate;
	
    private boolean paused;
    /**
     * Session and transfer counts are int, while file and byte totals are long.
     */
    private int totalSessions;
    private int currentSessions;
    private int currentTransfers;
    private long filesUploaded;
    private long filesDownloaded;
    private long filesDeleted;
    private long bytesUploaded;
    private long bytesDownloaded;
    
    /**
     * Quota figures are boxed Long so that null can mean "not set"; the 11-argument and name-only
     * constructors leave all six null.
     */
    private Long uploadsQuota;
    private Long currentUploadedBytes;
    private Long downloadsQuota;
    private Long currentDownloadedBytes;
    private Long transfersQuota;
    private Long currentTransferredBytes;
	
    /**
     * The convenience constructors give a new empty LinkedList, the full constructor keeps the
     * caller's list reference as is, and the no-arg constructor leaves it null.
     */
    private List<ConnectionStatistics> connectionStatistics;
    /**
     * An empty string from the convenience constructors and null from the no-arg constructor.
     */
    private String log;
    
    /**
     * Stores every argument without any check, so unlike setDomainName it accepts a null domain
     * name.
     */
    public DomainStatistics(
            String domainName, 
            Date startDate, 
            Date stopDate, 
            boolean paused, 
            int totalSessions, 
            int currentSessions, 
            int currentTransfers, 
            long filesUploaded, 
            long filesDownloaded, 
            long filesDeleted, 
            long bytesUploaded, 
            long bytesDownloaded, 
            Long uploadsQuota,
            Long currentUploadedBytes,
            Long downloadsQuota,
            Long currentDownloadedBytes,
            Long transfersQuota,
            Long currentTransferredBytes,
            List<ConnectionStatistics> connectionStatistics,
            String log) {
        this.domainName = domainName;
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.paused = paused;
        this.totalSessions = totalSessions;
        this.currentSessions = currentSessions;
        this.currentTransfers = currentTransfers;
        this.filesUploaded = filesUploaded;
        this.filesDownloaded = filesDownloaded;
        this.filesDeleted = filesDeleted;
        this.bytesUploaded = bytesUploaded;
        this.bytesDownloaded = bytesDownloaded;
        this.uploadsQuota = uploadsQuota;
        this.currentUploadedBytes = currentUploadedBytes;
        this.downloadsQuota = downloadsQuota;
        this.currentDownloadedBytes = currentDownloadedBytes;
        this.transfersQuota = transfersQuota;
        this.currentTransferredBytes = currentTransferredBytes;
        this.connectionStatistics = connectionStatistics;
        this.log = log;
    }

    public DomainStatistics(
            String domainName,
            Date startDate,
            Date stopDate,
            int totalSessions,
            int currentSessions,
            int currentTransfers,
            long filesUploaded,
            long filesDownloaded,
            long filesDeleted,
            long bytesUploaded,
            long bytesDownloaded) {
        // Delegates with paused set to false, all six quota fields null, a fresh empty connection
        // list and an empty log.
        this(
                domainName,
                startDate,
                stopDate,
                false,
                totalSessions,
                currentSessions,
                currentTransfers,
                filesUploaded,
                filesDownloaded,
                filesDeleted,
                bytesUploaded,
                bytesDownloaded,
                null,
                null,
                null,
                null,
                null,
                null,
                new LinkedList<ConnectionStatistics>(),
                ""
        );
    }

    /**
     * Both dates are null, so isRunning returns false, and every counter starts at zero.
     */
    public DomainStatistics(String domainName) {
        this(
            domainName,
            null,
            null,
            0,
            0,
            0,
            0L, 0L, 0L, 0L, 0L
        );
    }

    /**
     * Leaves every object field null, including the connection list and the log, and every number
     * zero, so readers of those fields must cope with null.
     */
    public DomainStatistics() {
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        // The only null check in this class; it goes through Assert.notNull before the field is
        // replaced.
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStopDate() {
        return stopDate;
    }

    public void setStopDate(Date stopDate) {
        this.stopDate = stopDate;
    }
    
    public boolean isRunning() {
        // Example: start set and stop null gives true; start and stop both set gives false; a null
        // start gives false whatever stop holds.
        return (startDate != null) && (stopDate == null);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getTotalSessions() {
        return totalSessions;
    }

    public void setTotalSessions(int totalSessions) {
        this.totalSessions = totalSessions;
    }

    public int getCurrentSessions() {
        return currentSessions;
    }

    public void setCurrentSessions(int currentSessions) {
        this.currentSessions = currentSessions;
    }

    public int getCurrentTransfers() {
        return currentTransfers;
    }

    public void setCurrentTransfers(int currentTransfers) {
        this.currentTransfers = currentTransfers;
    }

    public long getFilesUploaded() {
        return filesUploaded;
    }

    public void setFilesUploaded(long filesUploaded) {
        this.filesUploaded = filesUploaded;
    }

    public long getFilesDownloaded() {
        return filesDownloaded;
    }

    public void setFilesDownloaded(long filesDownloaded) {
        this.filesDownloaded = filesDownloaded;
    }

    public long getFilesDeleted() {
        return filesDeleted;
    }

    public void setFilesDeleted(long filesDeleted) {
        this.filesDeleted = filesDeleted;
    }

    public long getBytesUploaded() {
        return bytesUploaded;
    }

    public void setBytesUploaded(long bytesUploaded) {
        this.bytesUploaded = bytesUploaded;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public Long getUploadsQuota() {
        return uploadsQuota;
    }

    public void setUploadsQuota(Long uploadsQuota) {
        this.uploadsQuota = uploadsQuota;
    }

    public Long getCurrentUploadedBytes() {
        return currentUploadedBytes;
    }

    public void setCurrentUploadedBytes(Long currentUploadedBytes) {
        this.currentUploadedBytes = currentUploadedBytes;
    }

    public Long getDownloadsQuota() {
        return downloadsQuota;
    }

    public void setDownloadsQuota(Long downloadsQuota) {
        this.downloadsQuota = downloadsQuota;
    }

    public Long getCurrentDownloadedBytes() {
        return currentDownloadedBytes;
    }

    public void setCurrentDownloadedBytes(Long currentDownloadedBytes) {
        this.currentDownloadedBytes = currentDownloadedBytes;
    }

    public Long getTransfersQuota() {
        return transfersQuota;
    }

    public void setTransfersQuota(Long transfersQuota) {
        this.transfersQuota = transfersQuota;
    }

    public Long getCurrentTransferredBytes() {
        return currentTransferredBytes;
    }

    public void setCurrentTransferredBytes(Long currentTransferredBytes) {
        this.currentTransferredBytes = currentTransferredBytes;
    }

    public List<ConnectionStatistics> getConnectionStatistics() {
        return connectionStatistics;
    }

    public void setConnectionStatistics(List<ConnectionStatistics> connectionStatistics) {
        this.connectionStatistics = connectionStatistics;
    }
	
    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    /**
     * Each label is appended before its field, but the label indexes do not follow field order, so
     * adding a field means adding a labels entry and choosing an index for it. The domain name and
     * log are each followed by a closing quote, and null fields print as "null".
     */
    @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(labels[1]);
            sb.append(domainName).append('\'');
            sb.append(labels[11]);
            sb.append(startDate);
            sb.append(labels[2]);
            sb.append(stopDate);
            sb.append(labels[7]);
            sb.append(paused);
            sb.append(labels[15]);
            sb.append(totalSessions);
            sb.append(labels[14]);
            sb.append(currentSessions);
            sb.append(labels[13]);
            sb.append(currentTransfers);
            sb.append(labels[3]);
            sb.append(filesUploaded);
            sb.append(labels[8]);
            sb.append(filesDownloaded);
            sb.append(labels[18]);
            sb.append(filesDeleted);
            sb.append(labels[19]);
            sb.append(bytesUploaded);
            sb.append(labels[4]);
            sb.append(bytesDownloaded);
            sb.append(labels[17]);
            sb.append(uploadsQuota);
            sb.append(labels[12]);
            sb.append(currentUploadedBytes);
            sb.append(labels[5]);
            sb.append(downloadsQuota);
            sb.append(labels[10]);
            sb.append(currentDownloadedBytes);
            sb.append(labels[16]);
            sb.append(transfersQuota);
            sb.append(labels[6]);
            sb.append(currentTransferredBytes);
            sb.append(labels[9]);
            sb.append(connectionStatistics);
            sb.append(labels[0]);
            sb.append(log).append('\'');
            sb.append('}');
            return sb.toString();
        }
    /**
     * Both domain names must be non-null, or compareToIgnoreCase throws NullPointerException.
     * Names differing only in case compare as 0, so a sorted set built with this comparator keeps
     * just one of them.
     */
    public static class NameComparator implements Comparator<DomainStatistics> {
        public int compare(DomainStatistics o1, DomainStatistics o2) {
            return o1.domainName.compareToIgnoreCase(o2.domainName);
        }
    }

    public static int counter = 0;

    /**
     * Built once during class initialisation, each entry passing through stringToXorChars and then
     * xorCharsToString; toString addresses the entries by index, 0 through 19.
     */
    private static final String[] labels = {
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars(""))};

    // First decoding step for the encoded labels
    private static char[] stringToXorChars(String source) {
        char[] chars = source.toCharArray();
        // Only sources shorter than two chars are altered here; longer ones reach the keyed pass
        // unchanged.
        if (chars.length < 2)
            chars[0] ^= 0x4F;
        return chars;
    }

    // Second decoding step: XOR with a repeating five-value key
    private static String xorCharsToString(char[] chars) {
        char keys[] = {
                0x56,
                0x4C,
                0x3E,
                0x4F,
                0x4F
        };
        // Modifies the array in place, with the key index cycling as i % 5: char 5 starts over at
        // keys[0], and char 7 uses keys[2].
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] ^= keys[i % keys.length];
        }
        // intern returns the pooled canonical instance, so equal labels share one String object.
        return new String(chars).intern();
    }
}
