/*
 * Produces the table and chart views for a TopExternalDownloads metrics object. Filenames are
 * taken from getFilenames in array order, with at most 50 going to the table and 5 to the chart.
 * Each name is paired with the count that getFileCount returns for it. Both views share header
 * strings that the class unmasks during static initialisation by calling toChars and then decode
 * on each literal.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopExternalDownloads;

/**
 * @see com.elrorio.inet.mft.audit.reporting.metricses.TopExternalDownloads
 */
public class TopExternalDownloadsFormatter extends HtmlMetricsFormatter {
    /**
     * Column header and chart axis label for filenames; being static, it is computed once per
     * class load.
     */
    private static final String FILE = decode(toChars(""));
    private static final String COUNT = decode(toChars(""));
    /**
     * Size caps: up to 50 rows in the table and up to 5 entries in the chart.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopExternalDownloadsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    /**
     * Exact class comparison, so this formatter does not accept an instance of a subclass of
     * TopExternalDownloads.
     */
    public boolean supports(Metrics metrics) {
        Class clazz = metrics.getClass();
        return TopExternalDownloads.class.equals(clazz);
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopExternalDownloads topUploads = ((TopExternalDownloads) metrics);
        String[] filenames = topUploads.getFilenames();
        // Chooses the smaller of the filename count and 50. For example, 51 filenames produce 50
        // rows and 10 produce 10.
        int maxLength = filenames.length < MAX_TABLE_ENTRIES ? filenames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[maxLength][];
        for (int i = 0; i < maxLength; i++) {
            String filename = filenames[i];
            long numberOfDownloads = topUploads.getFileCount(filename);
            // Each row holds the filename and its long count autoboxed to Long, in the same order
            // as the headers.
            Object[] row = new Object[]{filename, numberOfDownloads};
            data[i] = row;
        }
        String[] headers = new String[]{FILE, COUNT};
        // The title is built from the number of rows kept after capping.
        String title = getTitle(metrics, maxLength);
        return new Table(title, headers, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopExternalDownloads topUploads = ((TopExternalDownloads) metrics);
        String[] filenames = topUploads.getFilenames();
        // Keeps only the first 5 names; an empty array gives a titled chart with no values.
        int maxLength = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, maxLength);
        Chart chart = new Chart(title, FILE, COUNT);
        for (int i = 0; i < maxLength; i++) {
            String filename = filenames[i];
            long numberOfDownloads = topUploads.getFileCount(filename);
            // The count is wrapped with new Long before being added under the filename.
            chart.addValue(filename, new Long(numberOfDownloads));

        }
        return chart;
    }

    // Constant strings are stored XOR-masked and unmasked on class load.
    private static char[] toChars(String s) {
        // A literal of fewer than two chars has its first char XORed with a separate mask; longer
        // literals are untouched here.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters; index 13 takes the key of case 3 because 13 %
            // 5 = 3.
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning maps equal decoded labels onto one shared String instance.
        return new String(chars).intern();
    }
}
