package com.elrorio.util;

import java.util.Locale;

/**
 * Byte counts in readable units (B, KB, MB, GB, TB; powers of 1024).
 */
public final class ByteFormat
{
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private ByteFormat()
    {
    }

    /**
     * @return the count in the largest unit in which it is at least 1, with up to two decimals
     */
    public static String format(double bytes)
    {
        Measurement measurement = Measurement.of(Math.abs(bytes));
        return measurement.format(bytes);
    }

    /**
     * A unit of byte counts and its size in bytes.
     */
    public static final class Measurement
    {
        public final String unit;
        public final double bytes;

        private Measurement(String unit, double bytes)
        {
            this.unit = unit;
            this.bytes = bytes;
        }

        static Measurement of(double value)
        {
            int index = 0;
            double size = 1;
            while (index < UNITS.length - 1 && value >= size * 1024) {
                size *= 1024;
                index++;
            }
            return new Measurement(UNITS[index], size);
        }

        /**
         * Chooses the unit for the largest of the values and rewrites all values in that unit.
         */
        public static Measurement equalize(double[] values)
        {
            double max = 0;
            for (double value : values) {
                max = Math.max(max, Math.abs(value));
            }
            Measurement measurement = of(max);
            for (int i = 0; i < values.length; i++) {
                values[i] /= measurement.bytes;
            }
            return measurement;
        }

        public String format(double bytes)
        {
            String number = String.format(Locale.US, "%.2f", bytes / this.bytes);
            if (number.endsWith(".00")) {
                number = number.substring(0, number.length() - 3);
            }
            return number + ' ' + unit;
        }

        public String toString()
        {
            return unit;
        }
    }
}
