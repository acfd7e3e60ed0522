/*
 * Fills a text template with the output of per-metrics formatters and returns it as a Result for
 * one Report. format runs a fixed sequence. It initialises the shared FormatEnvironment and reads
 * the whole template from the DataSource. It then joins the output of the formatter that supports
 * each Metrics into body and puts the report name and body into the template. The template, body
 * and data fields carry values between these steps, so format is synchronized to stop concurrent
 * calls on one instance from overwriting each other's state. Any exception in the sequence reaches
 * the caller wrapped in an OperationException.
 */
package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TemplateFormatService implements ReportFormatService {

    private static final String  BODY_TAG;

    private static final String  MIME_TYPE;

    private static final String  REPORT_NAME_TAG;

    private final DataSource     templateFile;

    private final FormatEnvironment environment;

    private final Collection<MetricsFormatter> metricsFormatters;

    /**
     * This field, body and data hold the state of the format call in progress; each is overwritten
     * by its own step and only means something after that step has run.
     */
    private String template;

    private String body;

    private String data;

    /**
     * When true, formatBody handles only the first Metrics of the report and logs it even when a
     * formatter accepted it.
     */
    public static boolean BREAK_AFTER_FIRST;

    private static final String[] DECODED_STRINGS;

    static {
        // Runs once at class initialisation; an exception here stops the class from loading at
        // all.
        final String[] strings = new String[3];
        BODY_TAG = decodeString(toCharBuffer(""));
        MIME_TYPE = decodeString(toCharBuffer(""));
        REPORT_NAME_TAG = decodeString(toCharBuffer(""));
        strings[0] = decodeString(toCharBuffer(""));
        strings[1] = decodeString(toCharBuffer(""));
        strings[2] = decodeString(toCharBuffer(""));
        DECODED_STRINGS = strings;
    }

    /**
     * All three collaborators must be non-null. The collection reference is stored as given, so
     * later changes to it change which formatters format can find.
     */
    public TemplateFormatService(final DataSource templateFile,
                                 final FormatEnvironment environment,
                                 final Collection<MetricsFormatter> metricsFormatters) {
        Assert.notNull(templateFile);
        this.templateFile = templateFile;
        Assert.notNull(environment);
        this.environment = environment;
        Assert.notNull(metricsFormatters);
        this.metricsFormatters = metricsFormatters;
    }

    public synchronized Result format(final Report report) throws OperationException {
        try {
            // The environment is initialised on every call, before any formatter receives it.
            initEnvironment();
            // The template is re-read on every call, so changes to its source appear in the next
            // report.
            loadTemplate();
            formatBody(report.getMetricses());
            formatData(report);
            return new Result(data, MIME_TYPE);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private void initEnvironment() {
        environment.init();
    }

    private void loadTemplate() throws IOException {
        // The charset name comes from DECODED_STRINGS[0]; an unsupported name throws
        // UnsupportedEncodingException, an IOException that format wraps.
        final byte[] bytes = IOTools.readFile(templateFile.getInputStream());
        template = new String(bytes, DECODED_STRINGS[0]);
    }

    private void formatBody(final Metrics[] metricses) throws Exception {
        final StringBuilder builder = new StringBuilder();
        for (final Metrics metrics : metricses) {
            // Picks a formatter whose supports accepts this Metrics. A null result means none
            // does, and the metrics is then only logged and adds nothing to body.
            final MetricsFormatter formatter = Algorithms.find(metricsFormatters, new Supports(metrics));
            if (null != formatter) {
                builder.append(formatter.format(metrics, environment));
                if (BREAK_AFTER_FIRST) {
                    logUnsupportedMetrics(metrics);
                }
            } else {
                logUnsupportedMetrics(metrics);
            }
            if (BREAK_AFTER_FIRST) {
                break;
            }
        }
        // A report with no metrics gives an empty body, so the body tag is removed from the
        // template.
        body = builder.toString();
    }

    private void formatData(final Report report) {
        // replaceAll treats REPORT_NAME_TAG as a regular expression and the report name as a
        // replacement pattern, so '$' and '\' in the name have special meaning. The body is
        // inserted with the literal replace.
        data = template.replaceAll(REPORT_NAME_TAG, report.getName()).replace(BODY_TAG, body);
    }

    private void logUnsupportedMetrics(final Metrics metrics) {
        // The logger name and message prefix come from DECODED_STRINGS; the message ends with the
        // runtime class of the metrics.
        Logger.getLogger(DECODED_STRINGS[2]).log(Level.WARNING, DECODED_STRINGS[1] + metrics.getClass());
    }

    /**
     * Adapts MetricsFormatter.supports to the predicate form Algorithms.find takes, binding one
     * Metrics per search.
     */
    private static class Supports extends UnaryPredicate<MetricsFormatter> {

        private final Metrics metrics;

        private Supports(final Metrics metrics) {
            this.metrics = metrics;
        }

        @Override
        public boolean evaluate(final MetricsFormatter formatter) {
            return formatter.supports(metrics);
        }
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] decodedBuffer) {
        int xorInt;
        for (int charIndex = 0, n = decodedBuffer.length; charIndex < n; charIndex++) {
            switch (charIndex % 5) {
                case 0:
                    xorInt = 22;
                    break;
                case 1:
                    xorInt = 105;
                    break;
                case 2:
                    xorInt = 121;
                    break;
                case 3:
                    xorInt = 103;
                    break;
                default:
                    xorInt = 29;
            }
            decodedBuffer[charIndex] = (char)(decodedBuffer[charIndex] ^ xorInt);
        }
        return new String(decodedBuffer).intern();
    }

    private static char[] toCharBuffer(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 29;
        }
        return chars;
    }
}
