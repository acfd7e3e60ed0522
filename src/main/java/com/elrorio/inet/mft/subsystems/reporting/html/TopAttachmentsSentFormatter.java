/*
 * Renders a TopAttachmentsSent metrics object as a table of at most 50 rows and a chart of at most
 * 5 entries. Each entry pairs a filename with the count that getFileCount returns for it. Both
 * views read getFilenames from index 0, so the chart repeats the leading rows of the table. The
 * column and axis labels are built once, when the class loads, by passing each literal through
 * toChars and then decode.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent;

/**
 * @see com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent
 */
public class TopAttachmentsSentFormatter extends HtmlMetricsFormatter {
    /**
     * Label for the filename column and the chart's category axis. It is shared by createTable and
     * createChart, so both views name that column alike.
     */
    private static final String FILE = decode(toChars(""));
    private static final String COUNT = decode(toChars(""));
    /**
     * The table keeps at most 50 leading entries and the chart at most 5. The rest of the array is
     * dropped.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    /**
     * Hands both formatters to the base class; the only state this class holds is its static
     * labels.
     */
    public TopAttachmentsSentFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    /**
     * Compares the exact runtime class, so an instance of a subclass of TopAttachmentsSent is not
     * accepted.
     */
    public boolean supports(Metrics metrics) {
        Class clazz = metrics.getClass();
        return TopAttachmentsSent.class.equals(clazz);
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopAttachmentsSent topAttachmentsSent = ((TopAttachmentsSent) metrics);
        String[] filenames = topAttachmentsSent.getFilenames();
        // Takes the smaller of the array length and the cap. For example, 120 filenames give 50
        // rows, 3 give 3, and none gives a table with a title and headers but no rows.
        int maxLength = filenames.length < MAX_TABLE_ENTRIES ? filenames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[maxLength][];
        for (int i = 0; i < maxLength; i++) {
            String filename = filenames[i];
            long numberOfDownloads = topAttachmentsSent.getFileCount(filename);
            // The long count is autoboxed to Long so that it can sit in the Object row beside the
            // filename.
            Object[] row = new Object[]{filename, numberOfDownloads};
            data[i] = row;
        }
        String[] headers = new String[]{FILE, COUNT};
        // The title gets the number of rows actually shown, not the full number of filenames.
        String title = getTitle(metrics, maxLength);
        return new Table(title, headers, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopAttachmentsSent topAttachmentsSent = ((TopAttachmentsSent) metrics);
        String[] filenames = topAttachmentsSent.getFilenames();
        // Caps the same way as the table, but at 5, so 8 filenames yield a 5-entry chart.
        int maxLength = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, maxLength);
        Chart chart = new Chart(title, FILE, COUNT);
        for (int i = 0; i < maxLength; i++) {
            String filename = filenames[i];
            long numberOfDownloads = topAttachmentsSent.getFileCount(filename);
            chart.addValue(filename, new Long(numberOfDownloads));

        }
        return chart;
    }

    // Constant strings are stored XOR-masked and unmasked on class load.
    private static char[] toChars(String s) {
        // Only a literal shorter than two characters has its first char XORed with an extra mask
        // before decode runs. Longer literals come back as plain char arrays.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is picked by position modulo 5, so chars 0, 5 and 10 share one key, and
            // chars 4, 9 and 14 fall to the default branch.
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded labels share one pooled String instance.
        return new String(chars).intern();
    }
}
