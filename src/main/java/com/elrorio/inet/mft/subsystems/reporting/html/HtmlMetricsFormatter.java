/*
 * Builds the HTML for one metrics object as an optional chart fragment followed by an optional
 * table fragment. Subclasses supply the Chart and Table by overriding createChart and createTable;
 * the defaults return null, which drops that fragment. Any exception from either step reaches the
 * caller wrapped in a FormatterException. Image file names combine the metrics' string form with a
 * counter that every instance shares.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.subsystems.reporting.FormatEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.util.Assert;

import java.io.File;

public abstract class HtmlMetricsFormatter implements MetricsFormatter {

    private final ChartFormatter chartFormat;
    private final TableFormatter tableFormat;
    /**
     * Static counter shared by all formatters. nexImageId locks on the class, so concurrent
     * callers always receive distinct ids.
     */
    private static long imageId = 0;
    static int controlFlag;

    protected synchronized static long nexImageId() {
        return imageId++;
    }

    public HtmlMetricsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
        Assert.notNull(chartFormat);
        this.chartFormat = chartFormat;
        Assert.notNull(tableFormat);
        this.tableFormat = tableFormat;
    }

    public String getMimeType() {
        return strings[1];
    }

    public String format(Metrics metrics, FormatEnvironment environment) throws FormatterException {
        try {
            // Chart markup comes before table markup in the result. A missing part contributes an
            // empty string.
            String chart = formatChart(metrics, environment.getWorkingDirectory());
            String table = formatTable(metrics);
            return chart + table;
        } catch (Exception e) {
            throw new FormatterException(e);
        }
    }

    protected String formatChart(Metrics metrics, File workingDirectory) throws Exception {
        Chart chart = createChart(metrics);

        if (chart != null) {
            // The separator constant is appended only after a chart that exists; with no chart the
            // result is empty and has no separator.
            return chartFormat.format(chart, workingDirectory, getImageFilename(metrics)) + strings[3];
        }

        return "";
    }

    protected Chart createChart(Metrics metrics) {
        return null;
    }

    protected String formatTable(Metrics metrics) throws Exception {
        Table table = createTable(metrics);

        // Like formatChart, a null table yields an empty string and a present one gets the
        // separator constant after it.
        return table != null ? tableFormat.format(table) + strings[3] : "";
    }

    protected Table createTable(Metrics metrics) {
        return null;
    }

    protected String getTitle(Metrics metrics, int items) {
        // Subclasses pass the number of entries actually shown, so the title reflects the capped
        // count.
        return metrics.toString() + strings[2] + items + "";
    }
    
    protected synchronized String getImageFilename(Metrics metrics) {
        // replaceAll treats the constant as a regular expression and removes every match from the
        // metrics' string form. The next global id is then appended, so two reports for equal
        // metrics still get different file names.
        String imageFileName = metrics.toString().replaceAll(strings[0], "");
        imageFileName += nexImageId();
        return imageFileName;
    }
    
    private static final String[] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    // Decodes an encoded string constant
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 76; break;
                case 1:  key = 121; break;
                case 2:  key = 83; break;
                case 3:  key = 19; break;
                default: key = 44; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
