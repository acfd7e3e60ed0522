/*
 * Turns a TopUsers metrics object into a table of up to 50 usernames and a chart of up to 5, each
 * username paired with its session count. Names come from getUsernames in array order, and
 * getSessionCount supplies each count. The username and session labels are static and are unmasked
 * once at class load via toChars then decode, then shared by the table headers and the chart axes.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUsers;

/**
 * @see com.elrorio.inet.mft.audit.reporting.metricses.TopUsers
 */
public class TopUsersFormatter extends HtmlMetricsFormatter {
    /**
     * Header for the username column, also used as the chart's category axis.
     */
    private static final String USERNAME = decode(toChars(""));
    private static final String SESSIONS = decode(toChars(""));
    /**
     * Limits: 50 users in the table and 5 in the chart.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopUsersFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    /**
     * True only when the runtime class equals TopUsers exactly; a subclass does not match.
     */
    public boolean supports(Metrics metrics) {
        Class clazz = metrics.getClass();
        return TopUsers.class.equals(clazz);
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopUsers topUsers = ((TopUsers) metrics);
        String[] usernames = topUsers.getUsernames();
        // For example, 61 usernames give 50 rows and 5 give 5. An empty array gives headers and a
        // title with no rows.
        int maxLength = usernames.length < MAX_TABLE_ENTRIES ? usernames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[maxLength][];
        for (int i = 0; i < maxLength; i++) {
            String username = usernames[i];
            // The count is looked up by username; a repeated name in the array would be looked up
            // again and appear in its own row.
            long numberOfSessions = topUsers.getSessionCount(username);
            Object[] row = new Object[]{username, numberOfSessions};
            data[i] = row;
        }
        String[] headers = new String[]{USERNAME, SESSIONS};
        // The title is given the number of user rows actually built.
        String title = getTitle(metrics, maxLength);
        return new Table(title, headers, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopUsers topUsers = ((TopUsers) metrics);
        String[] usernames = topUsers.getUsernames();
        // Charts the first 5 usernames at most; 20 names still give 5 points.
        int maxLength = usernames.length < MAX_CHART_ENTRIES ? usernames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, maxLength);
        Chart chart = new Chart(title, USERNAME, SESSIONS);
        for (int i = 0; i < maxLength; i++) {
            String username = usernames[i];
            long numberOfSessions = topUsers.getSessionCount(username);
            // Adds each username as a chart category, with its session count boxed as a Long.
            chart.addValue(username, new Long(numberOfSessions));

        }
        return chart;
    }

    // Constant strings are stored XOR-masked and unmasked on class load.
    private static char[] toChars(String s) {
        // Only a literal under two chars has its first char XORed with an extra mask; longer
        // literals pass unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with i % 5, so index 11 uses the case 1 key.
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning ensures equal decoded labels share one pooled String instance.
        return new String(chars).intern();
    }
}
