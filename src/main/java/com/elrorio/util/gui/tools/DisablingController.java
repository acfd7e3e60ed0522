/*
 * Disables the target components while a toggle button is selected and enables them while it is
 * clear, the inverse of EnablingController. It listens for the button's item changes and for
 * changes to the button's own enabled property. The constructor registers both listeners and
 * applies the initial state. When the button becomes enabled while clear, the targets are enabled
 * again; when the button is disabled, the targets are left as they are.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class DisablingController implements ItemListener, PropertyChangeListener {

    private static final String ENABLED_PROPERTY = xorDecode(toXorChars(""));
    private final JToggleButton source;
    private final JComponent[] targets;

    public DisablingController(JToggleButton source, JComponent[] targets) {
        Assert.notNull(source);
        this.source = source;
        source.addItemListener(this);
        source.addPropertyChangeListener(ENABLED_PROPERTY, this);
        Assert.notNull(targets);
        this.targets = targets;
        // Initial sync: a button that is already selected starts with disabled targets.
        setEnabled(!source.isSelected());
    }

    public DisablingController(JCheckBox source, JComponent target) {
        this(source, new JComponent[]{target});
    }

    public DisablingController(JCheckBox source, JComponent target, JComponent linkedTarget) {
        this(source, new JComponent[]{target, linkedTarget});
    }

    public void itemStateChanged(ItemEvent e) {
        // A DESELECTED event enables the targets, and a SELECTED event disables them.
        setEnabled(e.getStateChange() != ItemEvent.SELECTED);
    }

    private void setEnabled(boolean enabled) {
        int breakFlag = UITools.breakFlag;
        for (int idx = 0; idx < targets.length; ++idx) {
            targets[idx].setEnabled(enabled);
            if (breakFlag != 0) {
                break;
            }
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The new value is parsed through its string form, so a Boolean true yields true and any
        // other value yields false.
        boolean enable = Boolean.valueOf(evt.getNewValue().toString()).booleanValue();
        // Re-enabling a selected button keeps the targets disabled, matching the item-state rule;
        // a false value falls through both checks and changes nothing.
        if (enable && source.isSelected()) {
            return;
        }
        if (enable) {
            setEnabled(enable);
        }
    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x29);
        }
        return chars;
    }

    private static String xorDecode(char[] result) {
        for (int idx = 0, lineLen = result.length; idx < lineLen; ++idx) {
            result[idx] = (char)(result[idx] ^ new char[]{'D', 19, 43, 125, 41}[idx % 5]);
        }
        return new String(result).intern();
    }

}
