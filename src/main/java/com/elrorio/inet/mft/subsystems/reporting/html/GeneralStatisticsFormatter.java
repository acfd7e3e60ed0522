/*
 * Formats GeneralStatistics as a single two-column table of labelled totals for
 * HtmlMetricsFormatter. createTable reads each total from the statistics and pairs it with a label
 * constant. Byte totals are rendered with ByteFormat.format and counts with String.valueOf, so
 * every cell is a String. The label constants are built once at class load by passing each through
 * decodeChars and then decodeString.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.event.AbstractEvent;

public class GeneralStatisticsFormatter extends HtmlMetricsFormatter {

    /**
     * These initialisers run in declaration order when the class loads; an exception in any of
     * them stops the class from loading.
     */
    private static final String TABLE_TITLE = decodeString(decodeChars(""));

    private static final String TOTAL_SESSION = decodeString(decodeChars(""));

    private static final String TOTAL_UNIQUE_IP = decodeString(decodeChars(""));

    private static final String TOTAL_UPLOADS = decodeString(decodeChars(""));

    private static final String TOTAL_DOWNLOADS = decodeString(decodeChars(""));

    private static final String TOTAL_BYTES_UPLOADED = decodeString(decodeChars(""));

    private static final String TOTAL_BYTES_DOWNLOADED =
            decodeString(decodeChars(""));

    private static final String TOTAL_ATTACHMENTS_SENT = decodeString(decodeChars(""));

    private static final String TOTAL_ATTACHMENTS_RECEIVED =
            decodeString(decodeChars(""));

    private static final String TOTAL_BYTES_ATTACHMENT_SENT =
            decodeString(decodeChars(""));

    private static final String TOTAL_BYTES_ATTACHMENT_RECEIVED =
            decodeString(decodeChars(""));

    private static final String TOTAL_EXTERNAL_UPLOADS =
            decodeString(decodeChars(""));

    private static final String TOTAL_EXTERNAL_DOWNLOADS =
            decodeString(decodeChars(""));

    private static final String TOTAL_BYTES_EXTERNAL_UPLOADED =
            decodeString(decodeChars(""));

    private static final String TOTAL_BYTES_EXTERNAL_DOWNLOADED =
            decodeString(decodeChars(""));

    public GeneralStatisticsFormatter(final ChartFormatter chartFormatter, final TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(final Metrics metrics) {
        // Matches the exact class, so subclasses of GeneralStatistics are not accepted.
        return GeneralStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(final Metrics metrics) {
        final int controlFlag = HtmlMetricsFormatter.controlFlag;
        final GeneralStatistics stats = (GeneralStatistics) metrics;
        // The row order here is the display order: fourteen label and value pairs. The
        // getTotalBytes… and getTotalExternalBytes… values go through ByteFormat.format, and every
        // other total goes through String.valueOf.
        final Table table = new Table(TABLE_TITLE, new String[] {"", ""}, new Object[][] {
                {TOTAL_SESSION, String.valueOf(stats.getTotalSessions())},
                {TOTAL_UNIQUE_IP, String.valueOf(stats.getTotalUniqueIps())},
                {TOTAL_UPLOADS, String.valueOf(stats.getTotalUploads())},
                {TOTAL_DOWNLOADS, String.valueOf(stats.getTotalDownloads())},
                {TOTAL_BYTES_UPLOADED, ByteFormat.format(stats.getTotalBytesUploaded())},
                {TOTAL_BYTES_DOWNLOADED, ByteFormat.format(stats.getTotalBytesDownloaded())},
                {TOTAL_ATTACHMENTS_SENT, String.valueOf(stats.getTotalAttachmentsSent())},
                {TOTAL_ATTACHMENTS_RECEIVED, String.valueOf(stats.getTotalAttachmentsReceived())},
                {TOTAL_BYTES_ATTACHMENT_SENT, ByteFormat.format(stats.getTotalBytesAttachmentSent())},
                {TOTAL_BYTES_ATTACHMENT_RECEIVED, ByteFormat.format(stats.getTotalBytesAttachmentReceived())},
                {TOTAL_EXTERNAL_UPLOADS, String.valueOf(stats.getTotalExternalUploads())},
                {TOTAL_EXTERNAL_DOWNLOADS, String.valueOf(stats.getTotalExternalDownloads())},
                {TOTAL_BYTES_EXTERNAL_UPLOADED, ByteFormat.format(stats.getTotalExternalBytesUploaded())},
                {TOTAL_BYTES_EXTERNAL_DOWNLOADED, ByteFormat.format(stats.getTotalExternalBytesDownloaded())}});
        if (controlFlag != 0) {
            AbstractEvent.breakRequested++;
        }

        return table;
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String string) {
        final char[] decoded = string.toCharArray();
        if (decoded.length < 2) {
            decoded[0] ^= 62;
        }
        return decoded;
    }

    /**
     * Each char is XORed with a key chosen by its index modulo 5, so the key cycles every five
     * characters.
     */
    private static String decodeString(char[] chars) {
        for (int charIndex = 0, n = chars.length; charIndex < n; charIndex++) {
            final int xorInt;
            switch (charIndex % 5) {
                case 0:
                    xorInt = 69;
                    break;
                case 1:
                    xorInt = 60;
                    break;
                case 2:
                    xorInt = 73;
                    break;
                case 3:
                    xorInt = 106;
                    break;
                default:
                    xorInt = 62;
            }
            chars[charIndex] = (char)(chars[charIndex] ^ xorInt);
        }
        // Interning makes equal label constants share one String instance.
        return new String(chars).intern();
    }
}
