/*
 * Turns a TopErrors metrics object into a table of the first 50 error messages and a chart of the
 * first 5, each paired with its occurrence count. Messages come from getErrors in the order
 * returned, and getErrorCount supplies the count for each message. The labels for the message and
 * count columns are computed once at class load through toChars followed by decode.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;

/**
 * @see com.elrorio.inet.mft.audit.reporting.metricses.TopErrors
 */
public class TopErrorsFormatter extends HtmlMetricsFormatter {
    /**
     * Header for the message column, also used as the chart's category label so that both views
     * match.
     */
    private static final String ERROR = decode(toChars(""));
    private static final String COUNT = decode(toChars(""));
    /**
     * The table is limited to 50 messages and the chart to 5. Any further messages appear in
     * neither view.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopErrorsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    /**
     * True only when the runtime class is exactly TopErrors; subclasses are rejected.
     */
    public boolean supports(Metrics metrics) {
        Class clazz = metrics.getClass();
        return TopErrors.class.equals(clazz);
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopErrors topErrors = ((TopErrors) metrics);
        String[] errorMsgs = topErrors.getErrors();
        // With 64 messages, 50 rows are built; with 4, all 4 are. An empty array yields a table
        // with headers but no rows.
        int maxLength = errorMsgs.length < MAX_TABLE_ENTRIES ? errorMsgs.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[maxLength][];
        for (int i = 0; i < maxLength; i++) {
            String errorMsg = errorMsgs[i];
            long numberOfErrors = topErrors.getErrorCount(errorMsg);
            // The message text is the row label, and its long count is autoboxed to Long.
            Object[] row = new Object[]{errorMsg, numberOfErrors};
            data[i] = row;
        }
        String[] headers = new String[]{ERROR, COUNT};
        // The title receives the number of rows in the table, not the total number of messages.
        String title = getTitle(metrics, maxLength);
        return new Table(title, headers, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopErrors topErrors = ((TopErrors) metrics);
        String[] errorMsgs = topErrors.getErrors();
        // With 12 messages the chart shows 5; with 3 it shows all 3.
        int maxLength = errorMsgs.length < MAX_CHART_ENTRIES ? errorMsgs.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, maxLength);
        Chart chart = new Chart(title, ERROR, COUNT);
        for (int i = 0; i < maxLength; i++) {
            String errorMsg = errorMsgs[i];
            long numberOfErrors = topErrors.getErrorCount(errorMsg);
            // Each chart point is keyed by the message text and carries its count boxed as a Long.
            chart.addValue(errorMsg, new Long(numberOfErrors));

        }
        return chart;
    }

    // Constant strings are stored XOR-masked and unmasked on class load.
    private static char[] toChars(String s) {
        // Applies an extra XOR to the first char only for literals under two characters long.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The five-way switch picks a key from i % 5; for example, index 8 uses case 3.
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The XOR result is interned, so equal labels share a single pooled String.
        return new String(chars).intern();
    }
}
