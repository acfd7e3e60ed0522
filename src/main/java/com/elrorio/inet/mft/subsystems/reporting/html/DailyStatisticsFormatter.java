/*
 * Formats DailyStatistics metrics as a table and a chart through HtmlMetricsFormatter and the
 * chart and table formatters it is given. createTable and createChart both walk the inner periods,
 * number them from 1 and pair each period's average upload with its average download. The table
 * formats each value with ByteFormat on its own. The chart first brings both series to one unit
 * with FormatterTools.equalize and uses that unit as the value-axis title.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.DailyStatistics;
import com.elrorio.util.ByteFormat;

public class DailyStatisticsFormatter extends HtmlMetricsFormatter {

    private static final String TITLE_DAY;

    private static final String[] DECODED_STRINGS;

    static {
        final String[] strings = new String[3];
        TITLE_DAY = decodeString(toCharBuffer(""));
        strings[0] = decodeString(toCharBuffer(""));
        strings[1] = decodeString(toCharBuffer(""));
        strings[2] = decodeString(toCharBuffer(""));
        DECODED_STRINGS = strings;
    }

    public DailyStatisticsFormatter(final ChartFormatter chartFormatter, final TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(final Metrics metrics) {
        // Matches the exact class, so subclasses of DailyStatistics are not accepted.
        return DailyStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(final Metrics metrics) {
        final int controlFlag = HtmlMetricsFormatter.controlFlag;
        final DailyStatistics stats = (DailyStatistics) metrics;
        // The upload and download arrays must each hold at least getInnerPeriods entries, or the
        // loop throws ArrayIndexOutOfBoundsException.
        final Object[][] rows = new Object[stats.getInnerPeriods()][];
        final double[] uploads = stats.getAverageUploads();
        final double[] downloads = stats.getAverageDownloads();
        for (int n = 0, innerPeriods = stats.getInnerPeriods(); n < innerPeriods; n++) {
            // Column 0 is the one-based period number, so the third period shows 3. Columns 1 and
            // 2 are the upload and download averages in ByteFormat form.
            rows[n] = new Object[] {n + 1, ByteFormat.format(uploads[n]), ByteFormat.format(downloads[n])};
            if (controlFlag != 0) {
                break;
            }
        }

        // DECODED_STRINGS[1] is the title shared with the chart. The headers follow the row
        // layout, with DECODED_STRINGS[0] over uploads and DECODED_STRINGS[2] over downloads, the
        // same pairing as the chart's series titles.
        return new Table(DECODED_STRINGS[1],
                new String[] {TITLE_DAY, DECODED_STRINGS[0], DECODED_STRINGS[2]},
                rows
        );
    }

    @Override
    protected Chart createChart(final Metrics metrics) {
        final int controlFlag = HtmlMetricsFormatter.controlFlag;
        final DailyStatistics stats = (DailyStatistics) metrics;
        final double[] uploads = stats.getAverageUploads();
        final double[] downloads = stats.getAverageDownloads();
        // equalize rewrites both arrays in place into measurement.unit, so the values added below
        // are already scaled to the unit shown on the axis.
        final ByteFormat.Measurement measurement = FormatterTools.equalize(uploads, downloads);
        final Chart chart = new Chart(DECODED_STRINGS[1], TITLE_DAY, measurement.unit,
                new String[] {DECODED_STRINGS[0], DECODED_STRINGS[2]}
        );
        for (int n = 0, innerPeriods = stats.getInnerPeriods(); n < innerPeriods; n++) {
            // Each period is a row keyed by its number with two values, which BarChartFormatter
            // draws as one category holding an upload bar and a download bar.
            chart.addValues(n + 1, new Number[] {uploads[n], downloads[n]});
            if (controlFlag != 0) {
                break;
            }
        }

        return chart;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] decodedBuffer) {
        int xorInt;
        for (int charIndex = 0, n = decodedBuffer.length; charIndex < n; charIndex++) {
            switch (charIndex % 5) {
                case 0:
                    xorInt = 98;
                    break;
                case 1:
                    xorInt = 94;
                    break;
                case 2:
                    xorInt = 71;
                    break;
                case 3:
                    xorInt = 11;
                    break;
                default:
                    xorInt = 90;
            }
            decodedBuffer[charIndex] = (char)(decodedBuffer[charIndex] ^ xorInt);
        }
        return new String(decodedBuffer).intern();
    }

    private static char[] toCharBuffer(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 90;
        }
        return chars;
    }
}
