/*
 * Lists the most frequently received attachments as a table of at most fifty file names with their
 * counts and a chart of at most five. Both methods take the leading entries of the same filename
 * array and look up each count by name, so the chart shows the first rows of the table. Titles
 * come from the base getTitle using the number of entries actually shown.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsReceived;

public class TopAttachmentsReceivedFormatter extends HtmlMetricsFormatter {

    private static final String FILE  = decode(toChars(""));
    private static final String COUNT = decode(toChars(""));

    /**
     * The table shows at most 50 rows, and the chart uses the smaller limit of 5.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopAttachmentsReceivedFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopAttachmentsReceived.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopAttachmentsReceived stats = (TopAttachmentsReceived) metrics;
        String[] filenames = stats.getFilenames();
        // Capped at MAX_TABLE_ENTRIES: 120 names give 50 rows, 12 names give 12 rows, and an empty
        // array gives an empty table.
        int size = filenames.length < MAX_TABLE_ENTRIES ? filenames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[size][];
        
        for (int i = 0; i < size; i++) {
            String filename = filenames[i];
            long   count    = stats.getFileCount(filename);
            data[i] = new Object[] { filename, count };
        }

        String[] columnNames = { FILE, COUNT };
        // The title carries the capped size, not the total number of files.
        String tableName     = getTitle(metrics, size);
        
        return new Table(tableName, columnNames, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopAttachmentsReceived stats = (TopAttachmentsReceived) metrics;
        String[] filenames = stats.getFilenames();
        // With 3 names the chart gets 3 points, and with 8 names it gets 5.
        int size = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        String chartName = getTitle(metrics, size);
        Chart chart = new Chart(chartName, FILE, COUNT);

        for (int i = 0; i < size; i++) {
            String filename = filenames[i];
            long count      = stats.getFileCount(filename);
            // Each point is keyed by file name and holds its count as a Long.
            chart.addValue(filename, new Long(count));
        }

        return chart;
    }

    // Decodes an encoded string constant
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only single-character inputs get this extra XOR.
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // XORs with five keys that repeat by index modulo 5, then interns the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 2; break;
                case 1:  key = 62; break;
                case 2:  key = 6; break;
                case 3:  key = 72; break;
                default: key = 123; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
