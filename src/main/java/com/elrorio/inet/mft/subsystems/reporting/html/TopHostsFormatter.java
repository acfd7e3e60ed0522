/*
 * Renders a TopHosts metrics object as a table of up to 50 hosts and a chart of up to 5, each host
 * paired with its session count. Hosts are read in array order from getHosts, and getSessionCount
 * supplies each count. The address and session labels are fixed at class load by running the
 * masked literals through toChars and then decode, and are shared by the table headers and the
 * chart axes.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;

/**
 * @see com.elrorio.inet.mft.audit.reporting.metricses.TopHosts
 */
public class TopHostsFormatter extends HtmlMetricsFormatter {
    /**
     * Header for the host column, and the category label in the chart.
     */
    private static final String IP = decode(toChars(""));
    private static final String SESSIONS = decode(toChars(""));
    /**
     * The table is capped at 50 hosts and the chart at 5.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopHostsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    /**
     * Matches the exact TopHosts class only; an instance of a subclass yields false.
     */
    public boolean supports(Metrics metrics) {
        Class clazz = metrics.getClass();
        return TopHosts.class.equals(clazz);
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopHosts topHosts = ((TopHosts) metrics);
        String[] hostnames = topHosts.getHosts();
        // For example, 200 hosts produce 50 rows and 6 hosts produce 6. No hosts gives a titled
        // table with no rows.
        int maxLength = hostnames.length < MAX_TABLE_ENTRIES ? hostnames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[maxLength][];
        for (int i = 0; i < maxLength; i++) {
            String hostname = hostnames[i];
            // Sessions are counted per host string, as returned by getSessionCount for that exact
            // name.
            long numberOfSessions = topHosts.getSessionCount(hostname);
            Object[] row = new Object[]{hostname, numberOfSessions};
            data[i] = row;
        }
        String[] headers = new String[]{IP, SESSIONS};
        // The title gets the number of host rows actually built.
        String title = getTitle(metrics, maxLength);
        return new Table(title, headers, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopHosts topHosts = ((TopHosts) metrics);
        String[] hostnames = topHosts.getHosts();
        // Keeps the first 5 hosts for the chart; 3 hosts give 3 entries.
        int maxLength = hostnames.length < MAX_CHART_ENTRIES ? hostnames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, maxLength);
        Chart chart = new Chart(title, IP, SESSIONS);
        for (int i = 0; i < maxLength; i++) {
            String hostname = hostnames[i];
            long numberOfSessions = topHosts.getSessionCount(hostname);
            // Each host becomes one chart value, with its session count boxed as a Long.
            chart.addValue(hostname, new Long(numberOfSessions));

        }
        return chart;
    }

    // Constant strings are stored XOR-masked and unmasked on class load.
    private static char[] toChars(String s) {
        // Applies an extra XOR to the first char only when the literal is under two characters
        // long.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is selected by i % 5, so chars 2, 7 and 12 all use the case 2 key.
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interns the result so that equal labels share one instance.
        return new String(chars).intern();
    }
}
