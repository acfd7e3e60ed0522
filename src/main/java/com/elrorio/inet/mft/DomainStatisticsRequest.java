/*
 * Collects statistics for one named domain at a given timestamp. A DomainStatisticsRequestHandler
 * receives it through accept, attaches a DomainStatistics with setStatistics, and records quota
 * and usage pairs, connection statistics and a log through the other setters. Those values are
 * held in this request and copied into the DomainStatistics object only when getStatistics is
 * called, so the setters may run in any order. accept returns false and onNotHandled does nothing.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class DomainStatisticsRequest implements Request<DomainStatisticsRequestHandler> {

    private final String domainName;

    private final long timestamp;
    private DomainStatistics statistics;
    /**
     * The six quota and byte fields are boxed so that a pair never set stays null. Each pair is
     * written together by its own setter.
     */
    private Long uploadsQuota;
    private Long currentUploadedBytes;
    private Long downloadsQuota;
    private Long currentDownloadedBytes;
    private Long transfersQuota;
    private Long currentTransferredBytes;
    private List<ConnectionStatistics> connectionStatistics;
    private String log;

    public DomainStatisticsRequest(String domainName, long timestamp) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.timestamp = timestamp;
    }

    public boolean accept(DomainStatisticsRequestHandler domainStatisticsRequestHandler,
                          EventContext eventContext) throws RequestException {
        domainStatisticsRequestHandler.handle(this, eventContext);
        // Returns false whatever the handler did, as ClassRequest does.
        return false;
    }

    public void onNotHandled() throws RequestException {

    }

    public String getDomainName() {
        return domainName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DomainStatistics getStatistics() {
        // Without an attached statistics object there is nothing to copy into, so null is returned
        // even if quota values were recorded.
        if (statistics != null) {
            // The copy runs on every call, so setter calls made after an earlier get show up on
            // the next one. A pair that was never set is copied as null. For example, after
            // setUploadStatistics(1000, 250) this writes a quota of 1000 and 250 uploaded bytes.
            statistics.setUploadsQuota(uploadsQuota);
            statistics.setCurrentUploadedBytes(currentUploadedBytes);
            statistics.setDownloadsQuota(downloadsQuota);
            statistics.setCurrentDownloadedBytes(currentDownloadedBytes);
            statistics.setTransfersQuota(transfersQuota);
            statistics.setCurrentTransferredBytes(currentTransferredBytes);
            statistics.setConnectionStatistics(connectionStatistics);
            statistics.setLog(log);
        }
        return statistics;
    }

    public void setStatistics(DomainStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    /**
     * Stores both values together. The long arguments are boxed into the Long fields, so after
     * this call neither field is null.
     */
    public void setUploadStatistics(long quota, long amount) {
        this.uploadsQuota = quota;
        this.currentUploadedBytes = amount;
    }

    public void setDownloadStatistics(long quota, long amount) {
        this.downloadsQuota = quota;
        this.currentDownloadedBytes = amount;
    }

    public void setTransferStatistics(long quota, long amount) {
        this.transfersQuota = quota;
        this.currentTransferredBytes = amount;
    }

    /**
     * Keeps the list reference as passed, and getStatistics hands that same reference on.
     */
    public void setConnectionStatistics(List<ConnectionStatistics> connectionStatistics) {
        this.connectionStatistics = connectionStatistics;
    }

    /**
     * Has no null check, unlike setStatistics, so a null log is passed on as null.
     */
    public void setLog(String log) {
        this.log = log;
    }

    @Override
    public String toString() {
        boolean enabled = com.elrorio.inet.mft.AccountRequest.enabled;
        String result = "" +
                labels[9] + domainName + (char) 39 +
                labels[4] + timestamp +
                labels[1] + statistics +
                labels[0] + uploadsQuota +
                labels[10] + currentUploadedBytes +
                labels[2] + downloadsQuota +
                labels[8] + currentDownloadedBytes +
                labels[3] + transfersQuota +
                labels[7] + currentTransferredBytes +
                labels[6] + connectionStatistics +
                labels[5] + log + (char) 39 + '}';
        if (enabled) {
            int i = AbstractEvent.breakRequested;
            ++i;
            AbstractEvent.breakRequested = i;
        }
        return result;
    }

	private static final String[] labels;

	// Masks a single-character string before decoding.
	private static char[] toMaskedChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x56;
		return chars;
	}
	
	// Reverses the XOR masking of an encoded string constant.
	private static String decodeString(char[] chars) {
		char[] res = chars;
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 86;
					break;
			}
			res[i] ^= (char) key;
		}
		return new String(res).intern();
	}
	
	static {
		labels = new String[] {
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars(""))
		};
	}

  
}
