/*
 * Tests whether a timestamp variable taken from an ExpressionContext lies inside a fixed,
 * inclusive range, and renders that range as text. evaluate looks the variable up by name, unboxes
 * it as a Long and compares it with both bounds. toString formats the two bounds with DATE_FORMAT
 * and places them into rangeFormat. The fields are plain bean properties, so the expression can be
 * built with the full constructor or with the no-arg one followed by the setters.
 */
package com.elrorio.util.workflow;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VariableDateRangeExpression extends UnaryFunction<ExpressionContext, Object> {

    /**
     * Built once at class load by decodeString; toString fills it with the formatted start date,
     * then the end date.
     */
    private static final String rangeFormat = decodeString(toXoredChars(""));
    /**
     * Date pattern, decoded at class load, that toString hands to SimpleDateFormat.
     */
    private static final String DATE_FORMAT = decodeString(toXoredChars(""));

    private String variableName;
    /**
     * Both bounds are epoch milliseconds, because toString passes them to new Date(long).
     */
    private long startDate;
    private long endDate;

    public VariableDateRangeExpression(String variableName, long startDate, long endDate) {
        this.variableName = variableName;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Leaves variableName null and both bounds at 0 until the setters run.
     */
    public VariableDateRangeExpression() {
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    @Override
    public Object evaluate(ExpressionContext context) {
        // The cast and unboxing throw if the variable is absent (null) or is not a Long; an
        // Integer value, for example, raises ClassCastException.
        long time = (Long) context.getVariable(variableName);
        // Inclusive at both ends: with startDate 100 and endDate 200, a time of 200 gives true and
        // 201 gives false. If startDate exceeds endDate, no time matches.
        return startDate <= time && time <= endDate;
    }

    @Override
    public String toString() {
        boolean evaluationFlag = ExpressionContext.evaluationFlag;
        // Builds a new SimpleDateFormat on each call, since that class keeps mutable state and is
        // not meant to be shared across threads.
        DateFormat format = new SimpleDateFormat(DATE_FORMAT);
        String result = String.format(rangeFormat, format.format(new Date(startDate)), format.format(new Date(endDate)));
        if (evaluationFlag) {
            // bumps the shared counter while the flag is set
            AbstractEvent.breakRequested += 1;
        }
        return result;
    }
    
    
    /**
     * XORs each character with one of five masks picked by index modulo 5, so positions 0, 5, 10
     * and so on share a mask. It rewrites the given array in place and interns the resulting
     * string.
     */
    private static String decodeString(final char[] obfuscatedChars) {
        char[] chars = obfuscatedChars;
        int n = chars.length;
        for (int i = 0; n > i; ++i) {
            final char c = chars[i];
            int xorMask = 0;
            switch (i % 5) {
            case 0:
                xorMask = 'j';
                break;
            case 1:
                xorMask = 9;
                break;
            case 2:
                xorMask = 22;
                break;
            case 3:
                xorMask = 10;
                break;
            default:
                xorMask = 'q';
                break;
            }
            chars[i] = (char) (c ^ xorMask);
        }
        return new String(chars).intern();
    }
    
    /**
     * Turns the string into a char array for decodeString. A one-character input has that
     * character XORed with the mask decodeString applies at index 4; input of two or more
     * characters is returned as is.
     */
    private static char[] toXoredChars(final String target) {
        int xorMask = 'q';
        char[] chars = target.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ xorMask);
        }
        return chars;
    }
    
}
