/*
 * Turns the current state of a LogFilterPanel into one boolean expression over named variables.
 * The constructor reads the panel once. For each enabled filter it builds either a comparison
 * between a named variable and a constant, using the operator chosen in the panel, or a date-range
 * test. Disabled filters leave their field null. buildExpression then joins the non-null parts
 * with AND in a fixed order, and it returns a constant TRUE expression when no part is set. Later
 * edits to the panel are only seen by a new builder, and the variable names come from a static
 * table decoded when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.VariableDateRangeExpression;
import com.elrorio.util.workflow.VariableExpression;
import com.elrorio.util.workflow.operators.BooleanAndOperator;

public class LogFilterBuilder {

    /**
     * Returned when no filter is enabled, so buildExpression never returns null.
     */
    private static final UnaryFunction<ExpressionContext, Object> alwaysTrue = new ConstantExpression(Boolean.TRUE);

    /**
     * Variable names used by the filters, decoded once at class load. The init methods index into
     * this table out of order; for example, text filter 1 uses index 11 and port filter 2 uses
     * index 0. Reordering the entries therefore changes which variable each filter tests.
     */
    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    /**
     * Read only during construction.
     */
    private LogFilterPanel settings;

    private UnaryFunction<ExpressionContext, Object> dateRangeExpr;
    private UnaryFunction<ExpressionContext, Object> textExpr;
    private UnaryFunction<ExpressionContext, Object> intExpr;
    private UnaryFunction<ExpressionContext, Object> secondTextExpr;
    private UnaryFunction<ExpressionContext, Object> secondIntExpr;
    private UnaryFunction<ExpressionContext, Object> thirdTextExpr;
    private UnaryFunction<ExpressionContext, Object> thirdExpr;
    private UnaryFunction<ExpressionContext, Object> fourthExpr;
    private UnaryFunction<ExpressionContext, Object> fifthExpr;
    private UnaryFunction<ExpressionContext, Object> sixthExpr;
    private UnaryFunction<ExpressionContext, Object> longExpr;
    private UnaryFunction<ExpressionContext, Object> secondLongExpr;
    /**
     * Accumulates the AND chain. It stays null until andCombine sees its first non-null part, and
     * nothing resets it.
     */
    private UnaryFunction<ExpressionContext, Object> combinedExpr;


    /**
     * Each init method reads one filter's enabled flag, operator and value right away, so the
     * builder holds a snapshot of the panel as it was at this point.
     */
    public LogFilterBuilder(LogFilterPanel settings) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        initDateRangeExpr();
        initTextExpr();
        initIntExpr();
        initSecondTextExpr();
        initSecondIntExpr();
        initThirdTextExpr();
        initThirdExpr();
        initFourthExpr();
        initFifthExpr();
        initSixthExpr();
        initLongExpr();
        initSecondLongExpr();
    }

    /**
     * Parts are folded left in the call order below. With the date, second text and size filters
     * enabled, the result is ((date AND secondText) AND size). Because combinedExpr persists in a
     * field, a second call ANDs the parts again onto the previous result.
     */
    public UnaryFunction<ExpressionContext, Object> buildExpression() {
        andCombine(dateRangeExpr);
        andCombine(textExpr);
        andCombine(intExpr);
        andCombine(secondTextExpr);
        andCombine(secondIntExpr);
        andCombine(thirdTextExpr);
        andCombine(thirdExpr);
        andCombine(fourthExpr);
        andCombine(fifthExpr);
        andCombine(sixthExpr);
        andCombine(longExpr);
        andCombine(secondLongExpr);
        return combinedExpr != null ? combinedExpr : alwaysTrue;
    }

    /**
     * Only the start-date flag decides whether this filter is enabled, yet both the start and end
     * dates are read through getTime to bound the range on variable strings[6].
     */
    private void initDateRangeExpr() {
        dateRangeExpr =
            settings.isStartDateEnabled() ? new VariableDateRangeExpression(strings[6], settings.getStartDate().getTime(),
                                                                            settings.getEndDate().getTime()) : null;
    }

    /**
     * Pattern shared by the text, port and size filters: the variable on the left, the operator
     * from the panel, and the panel's value wrapped as a constant on the right.
     */
    private void initTextExpr() {
        textExpr =
            settings.isTextFilter1Enabled() ? new BinaryExpression(new VariableExpression(strings[11]),
                                                                   settings.getTextFilter1Operator(),
                                                                   new ConstantExpression(settings.getTextFilter1Value())) : null;
    }

    /**
     * Same pattern for the first port filter, which compares variable strings[1] with the port
     * value from the panel.
     */
    private void initIntExpr() {
        intExpr =
            settings.isPortFilter1Enabled() ? new BinaryExpression(new VariableExpression(strings[1]),
                                                                   settings.getPortFilter1Operator(),
                                                                   new ConstantExpression(settings.getPortFilter1Value())) : null;
    }

    private void initSecondTextExpr() {
        secondTextExpr =
            settings.isTextFilter2Enabled() ? new BinaryExpression(new VariableExpression(strings[4]),
                                                                   settings.getTextFilter2Operator(),
                                                                   new ConstantExpression(settings.getTextFilter2Value())) : null;
    }

    private void initSecondIntExpr() {
        secondIntExpr =
            settings.isPortFilter2Enabled() ? new BinaryExpression(new VariableExpression(strings[0]),
                                                                   settings.getPortFilter2Operator(),
                                                                   new ConstantExpression(settings.getPortFilter2Value())) : null;
    }

    private void initThirdTextExpr() {
        thirdTextExpr =
            settings.isTextFilter3Enabled() ? new BinaryExpression(new VariableExpression(strings[9]),
                                                                   settings.getTextFilter3Operator(),
                                                                   new ConstantExpression(settings.getTextFilter3Value())) : null;
    }

    private void initThirdExpr() {
        thirdExpr =
            settings.isTextFilter4Enabled() ? new BinaryExpression(new VariableExpression(strings[10]),
                                                                   settings.getTextFilter4Operator(),
                                                                   new ConstantExpression(settings.getTextFilter4Value())) : null;
    }

    private void initFourthExpr() {
        fourthExpr =
            settings.isTextFilter5Enabled() ? new BinaryExpression(new VariableExpression(strings[3]),
                                                                   settings.getTextFilter5Operator(),
                                                                   new ConstantExpression(settings.getTextFilter5Value())) : null;
    }

    private void initFifthExpr() {
        fifthExpr =
            settings.isTextFilter6Enabled() ? new BinaryExpression(new VariableExpression(strings[8]),
                                                                   settings.getTextFilter6Operator(),
                                                                   new ConstantExpression(settings.getTextFilter6Value())) : null;
    }

    private void initSixthExpr() {
        sixthExpr =
            settings.isTextFilter7Enabled() ? new BinaryExpression(new VariableExpression(strings[2]),
                                                                   settings.getTextFilter7Operator(),
                                                                   new ConstantExpression(settings.getTextFilter7Value())) : null;
    }

    /**
     * The size filters compare against the byte count that the panel reports through
     * getSizeFilterBytes, not against a raw text value.
     */
    private void initLongExpr() {
        longExpr =
            settings.isSizeFilterEnabled() ? new BinaryExpression(new VariableExpression(strings[5]),
                                                                  settings.getSizeFilterOperator(),
                                                                  new ConstantExpression(settings.getSizeFilterBytes())) : null;
    }

    private void initSecondLongExpr() {
        secondLongExpr =
            settings.isSizeFilter2Enabled() ? new BinaryExpression(new VariableExpression(strings[7]),
                                                                   settings.getSizeFilter2Operator(),
                                                                   new ConstantExpression(settings.getSizeFilter2Bytes())) : null;
    }

    /**
     * Null parts are skipped. The first non-null part becomes combinedExpr itself, and each later
     * part wraps the existing chain as the left operand of a new AND node.
     */
    private void andCombine(UnaryFunction<ExpressionContext, Object> function) {
        if (function != null) {
            combinedExpr =
                combinedExpr != null ? new BinaryExpression(combinedExpr, new BooleanAndOperator(), function) : function;
        }
    }

    /**
     * Converts the text to a char array. When the text is shorter than two characters, its first
     * char is also XORed with 0x1B before decodeString applies its own keys.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x1B;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its position modulo 5; for example, position 7
     * gives 7 % 5 = 2 and uses 0x12. The array passed in is overwritten, and new String copies it
     * before interning, so equal names share one instance.
     */
    private static String decodeString(char[] encoded) {
        int length = encoded.length;
        char[] decoded = encoded;
        for (int i = 0; length > i; i++) {
            char c = decoded[i];
            char z = 0;
            switch (i % 5) {
                case 0:
                    z = 0x21;
                    break;
                case 1:
                    z = 0x58;
                    break;
                case 2:
                    z = 0x12;
                    break;
                case 3:
                    z = 0x24;
                    break;
                default:
                    z = 0x1B;
                    break;
            }
            decoded[i] = (char) (((int) c) ^ ((int) z));
        }
        return new String(decoded).intern();
    }
}
