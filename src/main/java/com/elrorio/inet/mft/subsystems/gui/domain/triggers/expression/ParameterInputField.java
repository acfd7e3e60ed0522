/*
 * Builds a labelled input for one parameter type: a true/false radio pair for boolean, an integer
 * spinner for byte, short, int and long, or a text field for String. The constructor rejects any
 * other type. All three editors are created, but addTo places only the one chosen for the type,
 * and getValue reads from that same editor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ParameterInputField {

    private final Class type;
    private final JLabel label;
    private final JRadioButton trueButton;
    private final JRadioButton falseButton;
    private final IntegerSpinner spinner;
    private final JTextField textField;
    /**
     * Assigned once by createInputComponent during construction, and used by addTo.
     */
    private JComponent inputComponent;

    private static final String[] strings;

    static {
        strings = new String[] {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
        };
    }

    public ParameterInputField(Class type, String labelString) {
        this.type = type;
        label = new JLabel(labelString);
        trueButton = new JRadioButton(Boolean.TRUE.toString());
        falseButton = new JRadioButton(Boolean.FALSE.toString());
        // The spinner spans the whole long range for every integer type, so a byte field can hold
        // values beyond the byte range.
        spinner = new IntegerSpinner(Long.MIN_VALUE, Long.MAX_VALUE);
        spinner.setIntValue(0);
        spinner.setColumns(5);
        textField = new JTextField(15);
        buildUi();
    }

    public String getLabelText() {
        return label.getText();
    }

    /**
     * The three tests match disjoint types, so at most one of them assigns. Because the
     * constructor rejected every other type, one always does.
     */
    public Object getValue() {
        Object result = new Object();
        if (type == boolean.class) {
            result = trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
        } if (isIntegerType()) {
            result = spinner.getValue();
        } if (type == String.class) {
            result = textField.getText();
        }
        return result;
    }

    public void addTo(JPanel panel) {
        panel.add(label);
        // The text field gets constraint entry 2; the spinner and the radio panel get entry 1.
        String constr = inputComponent == textField ? strings[2] : strings[1];
        panel.add(inputComponent, constr);
    }

    /**
     * The branch follows the runtime class of the value, not the field's type: a Number goes to
     * the spinner even for a String field, and any other value is written to the text field as its
     * toString text.
     */
    public void setValue(Object object) {
        if (object instanceof Boolean) {
            boolean isTrue = (Boolean) object;
            trueButton.setSelected(isTrue);
            falseButton.setSelected(!isTrue);
        } else if (object instanceof Number) {
            spinner.setValue(object);
        } else {
            textField.setText(object.toString());
        }

    }

    /**
     * Builds the editor first, then selects true by default, then groups the radios so only one
     * stays selected.
     */
    private void buildUi() {
        createInputComponent();
        selectDefault();
        groupRadios();
    }

    private void createInputComponent() {
        if (type == boolean.class) {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.add(trueButton);
            panel.add(falseButton);
            inputComponent = panel;
        } else if (isIntegerType()) {
            inputComponent = spinner;
        } else if (type == String.class) {
            inputComponent = textField;
        } else {
            // The exception message is a table prefix followed by the rejected type; for example,
            // double.class ends up here.
            throw new IllegalArgumentException(strings[0] + type);
        }
    }

    private void selectDefault() {
        trueButton.setSelected(true);
    }

    private void groupRadios() {
        UITools.group(trueButton, falseButton);
    }

    private boolean isIntegerType() {
        // Matches primitive classes only, so a wrapper such as Integer.class is not matched and is
        // rejected in the constructor.
        return type == byte.class || type == short.class || type == int.class || type == long.class;
    }

    /**
     * Copies the literal into a char array; a one-character literal gets one XOR on its first
     * character.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 86);
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // XORs each character with a key that repeats every five positions, then interns the
        // string.
        for (int i = 0,n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0 : key = 116;break;
                case 1 : key = 31;break;
                case 2 : key = 33;break;
                case 3 : key = 126;break;
                default : key = 86;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
