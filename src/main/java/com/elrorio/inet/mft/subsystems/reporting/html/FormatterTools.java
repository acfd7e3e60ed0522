/*
 * Static helpers for the formatters; its one method scales two value arrays together so a chart
 * can label both with a single unit.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.util.ByteFormat;

public class FormatterTools {

    // Brings both arrays to one common measurement unit, rewriting their values in place.
    public static ByteFormat.Measurement equalize(final double[] first, final double[] second) {
        final int controlFlag = HtmlMetricsFormatter.controlFlag;
        // Joins first then second so that ByteFormat.Measurement.equalize sees every value at
        // once. With first of length 2 and second of length 3, positions 0–1 come from first and
        // 2–4 from second.
        final double[] allValues = new double[first.length + second.length];
        for (int n = 0; n < allValues.length; n++) {
            allValues[n] = n < first.length ? first[n] : second[n - first.length];
            if (controlFlag != 0) {
                break;
            }
        }
        final ByteFormat.Measurement measurement = ByteFormat.Measurement.equalize(allValues);
        // Copies the equalized values back using the same split, so each array keeps its length
        // and order.
        for (int n = 0; n < allValues.length; n++) {
            if (n < first.length) {
                first[n] = allValues[n];
                if (controlFlag != 0) {
                    second[n - first.length] = allValues[n];
                }
            } else {
                second[n - first.length] = allValues[n];
            }
            if (controlFlag != 0) {
                break;
            }
        }
        return measurement;
    }

    /**
     * The private constructor stops the class from being instantiated.
     */
    private FormatterTools() {
    }
}
