/*
 * Renders monthly upload and download averages as a table and a chart, following the same pattern
 * as the hourly formatter. Both methods index the two average arrays up to getInnerPeriods.
 * Periods are numbered from one rather than zero. The title and series labels are shared by the
 * table and the chart.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.util.ByteFormat;

public class MonthlyStatisticsFormatter extends HtmlMetricsFormatter {

    private static final String TITLE_MONTH = decode(toChars(""));

    private static final String[] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public MonthlyStatisticsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
        super(chartFormat, tableFormat);
    }

    /**
     * Compares exact classes, so subclasses of MonthlyStatistics are rejected.
     */
    public boolean supports(Metrics metrics) {
        return MonthlyStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        MonthlyStatistics stats = (MonthlyStatistics) metrics;
        Object[][] data = new Object[stats.getInnerPeriods()][];
        double[]    uploads = stats.getAverageUploads();
        double[] downloads = stats.getAverageDownloads();

        // The label is i + 1, so the twelve periods 0 to 11 show as months 1 to 12. Averages
        // become text through ByteFormat.
        for (int i = 0, n = stats.getInnerPeriods(); i < n; i++) {
            data[i] = new Object[] { i + 1,
                                     ByteFormat.format(uploads[i]),
                                     ByteFormat.format(downloads[i]) };
        }

        String[] colNames = { TITLE_MONTH, strings[1], strings[2] };
        String tableName  = strings[0];

        return new Table(tableName, colNames, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        MonthlyStatistics stats = (MonthlyStatistics) metrics;
        double[] uploads        = stats.getAverageUploads();
        double[] downloads      = stats.getAverageDownloads();
        // One unit is chosen for both arrays together and becomes the value-axis label.
        ByteFormat.Measurement measurement = FormatterTools.equalize(uploads, downloads);
        String chartName        = strings[0];
        String[] series         = new String[] { strings[1], strings[2] };
        Chart chart             = new Chart(chartName, TITLE_MONTH, measurement.unit, series);

        // The chart x values also start at one, matching the month column of the table. Upload
        // comes before download, in series order.
        for (int i = 0, n = stats.getInnerPeriods(); i < n; i++) {
            chart.addValues(i + 1, new Number[] { uploads[i], downloads[i] });
        }

        return chart;
    }

    // Decodes an encoded string constant
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only single-character inputs get this extra XOR before decode.
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // XORs each character with a key that repeats every five positions, then interns the
        // result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 87; break;
                case 1:  key = 126; break;
                case 2:  key = 62; break;
                case 3:  key = 4; break;
                default: key = 18; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
