/*
 * Spinner whose model holds Long values throughout, with a minimum, maximum, step and starting
 * value. Reads and writes go through long values, with int forms layered on top. Lowering the
 * maximum or raising the minimum pulls the current value back inside the new range.
 */
package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Spinner of whole numbers between a minimum and a maximum, stepping by a fixed amount.
 */
public class IntegerSpinner extends JSpinner {

    public IntegerSpinner(long minimum, long maximum) {
        this(minimum, maximum, 1L);
    }

    public IntegerSpinner(long minimum, long maximum, long step) {
        this(minimum, maximum, step, minimum);
    }

    public IntegerSpinner(long minimum, long maximum, long step, long value) {
        // Every bound and value is boxed as Long, because the model compares them against each
        // other and mixing Integer with Long would make those comparisons fail.
        super(new SpinnerNumberModel(Long.valueOf(value), Long.valueOf(minimum), Long.valueOf(maximum), Long.valueOf(step)));
        Assert.lessOrEqual(minimum, maximum, "minimum above maximum");
        // The "#" pattern shows numbers without grouping separators, so 65535 appears as "65535"
        // and not "65,535".
        setEditor(new JSpinner.NumberEditor(this, "#"));
    }

    protected SpinnerNumberModel getNumberModel() {
        return (SpinnerNumberModel) getModel();
    }

    public long getLongValue() {
        return ((Number) getValue()).longValue();
    }

    public void setLongValue(long value) {
        setValue(Long.valueOf(value));
    }

    public int getIntValue() {
        // A value outside the int range keeps only its low 32 bits after this cast.
        return (int) getLongValue();
    }

    public void setIntValue(int value) {
        // Widening to long keeps the model holding only Long values.
        setLongValue(value);
    }

    /**
     * Example: a value of 80 with a new maximum of 50 becomes 50. A value already within the new
     * bound is left unchanged.
     */
    public void setMaxValue(long maximum) {
        getNumberModel().setMaximum(Long.valueOf(maximum));
        if (getLongValue() > maximum) {
            setLongValue(maximum);
        }
    }

    public void setMinValue(long minimum) {
        getNumberModel().setMinimum(Long.valueOf(minimum));
        if (getLongValue() < minimum) {
            setLongValue(minimum);
        }
    }

    public void setColumns(int columns) {
        JComponent editor = getEditor();
        // Only the default editors expose a text field, so a custom editor keeps its own width.
        if (editor instanceof JSpinner.DefaultEditor) {
            ((JSpinner.DefaultEditor) editor).getTextField().setColumns(columns);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enables or disables the editor component together with the spinner itself.
        getEditor().setEnabled(enabled);
    }
}
