/*
 * Renders hourly upload and download averages as a table and a chart for HtmlMetricsFormatter,
 * which calls createChart and createTable. Both methods read the same two average arrays and walk
 * them up to getInnerPeriods, so each array must hold at least that many entries. Column, series
 * and title labels are built through decode when the class is initialised and are shared by the
 * table and the chart.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.HourlyStatistics;
import com.elrorio.util.ByteFormat;

public class HourlyStatisticsFormatter extends HtmlMetricsFormatter {

    private static final String TITLE_HOUR = decode(toChars(""));

    private static final String[] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public HourlyStatisticsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
        super(chartFormat, tableFormat);
    }

    /**
     * Compares exact classes, so an instance of a HourlyStatistics subclass is not accepted.
     */
    public boolean supports(Metrics metrics) {
        return HourlyStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        HourlyStatistics stats = (HourlyStatistics) metrics;
        Object[][] data = new Object[stats.getInnerPeriods()][];
        double[]   uploads = stats.getAverageUploads();
        double[] downloads = stats.getAverageDownloads();

        // The first column is the zero-based period index, so the first hour shows as 0. Averages
        // go into the table as strings produced by ByteFormat rather than as numbers.
        for (int i = 0, n = stats.getInnerPeriods(); i < n; i++) {
            data[i] = new Object[] { i,
                                     ByteFormat.format(uploads[i]),
                                     ByteFormat.format(downloads[i]) };
        }

        String[] colNames = { TITLE_HOUR, strings[0], strings[1] };
        String tableName  = strings[2];

        return new Table(tableName, colNames, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        HourlyStatistics stats = (HourlyStatistics) metrics;
        double[] uploads       = stats.getAverageUploads();
        double[] downloads     = stats.getAverageDownloads();
        // The unit from equalize, computed for both series together, labels the value axis so
        // uploads and downloads share one scale.
        ByteFormat.Measurement measurement = FormatterTools.equalize(uploads, downloads);
        String chartName       = strings[2];
        String[] series        = new String[] { strings[0], strings[1] };
        Chart chart            = new Chart(chartName, TITLE_HOUR, measurement.unit, series);
        
        // Each period adds one point whose values follow the series order, upload first and
        // download second.
        for (int i = 0, n = stats.getInnerPeriods(); i < n; i++) {
            chart.addValues(i, new Number[] { uploads[i], downloads[i] });
        }

        return chart;
    }

    // Decodes an encoded string constant
    private static char[] toChars(String s) {
        // A single-character input gets an extra XOR on its only character before decode applies
        // its own key to that character.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys picked by its index modulo 5, so indices
        // 0, 5 and 10 use the same key. The result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 84; break;
                case 1:  key = 100; break;
                case 2:  key = 94; break;
                case 3:  key = 45; break;
                default: key = 52; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
