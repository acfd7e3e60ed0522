/*
 * Enables target components only while a toggle button is selected and an extra Condition holds,
 * and disables them otherwise. bindWithCondition creates the Enabler and registers it for the
 * button's item events and enabled-property changes; unbind removes both registrations. Each
 * target's enabled state is also copied to a label stored in that target's LABELED_BY_PROPERTY
 * client property. The nested Conditions cover a second button being selected, a combo box having
 * items, a set of conditions all holding, and a condition that always holds.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class Enabler implements ItemListener, PropertyChangeListener {

    private static final String ENABLED_PROPERTY = xorDecode(toXorChars(""));
    private static final String LABELED_BY_PROPERTY = xorDecode(toXorChars(""));
    private final JToggleButton source;
    private final Condition condition;
    private final JComponent[] targets;

    public static Enabler bind(JToggleButton source, JComponent... targets) {
        // NullCondition always holds, so the targets follow the button's selection alone.
        return bindWithCondition(source, new NullCondition(), targets);
    }

    public static Enabler bindWithCondition(JToggleButton source, Condition condition, JComponent... targets) {
        Enabler enabler = new Enabler(source, condition, targets);
        source.addItemListener(enabler);
        // Registering for the enabled property only keeps other property changes from reaching
        // propertyChange.
        source.addPropertyChangeListener(ENABLED_PROPERTY, enabler);
        return enabler;
    }

    /**
     * Removes the same two registrations that bindWithCondition adds; source must be the button
     * that was passed there.
     */
    public static Enabler unbind(Enabler enabler, JToggleButton source) {
        source.removeItemListener(enabler);
        source.removePropertyChangeListener(ENABLED_PROPERTY, enabler);
        return enabler;
    }

    /**
     * Constructing directly only applies the initial state and attaches no listeners; bind and
     * bindWithCondition attach them.
     */
    public Enabler(final JToggleButton source, Condition condition, JComponent... targets) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(condition);
        this.condition = condition;
        Assert.notNull(targets);
        this.targets = targets;
        // The initial state follows the button's selection alone; the condition is first consulted
        // on the next item or enabled-property event.
        setEnabled(source.isSelected());
    }

    public void itemStateChanged(ItemEvent event) {
        // Example: with a ComboNotEmptyCondition over an empty combo box, selecting the button
        // still leaves the targets disabled.
        setEnabled(event.getStateChange() == ItemEvent.SELECTED && condition.enabled());
    }

    public void propertyChange(PropertyChangeEvent evt) {
        boolean enable = Boolean.valueOf(evt.getNewValue().toString()).booleanValue();
        // Button enabled but not selected: targets stay as they are. Button enabled and selected:
        // the condition decides. Button disabled: the targets are disabled.
        if (enable && !source.isSelected()) {
            return;
        }
        if (enable) {
            enable = condition.enabled();
        }
        setEnabled(enable);
    }

    private void setEnabled(boolean enabled) {
        int breakFlag = UITools.breakFlag;
        JComponent[] targets = this.targets;
        for (JComponent target : targets) {
            target.setEnabled(enabled);
            setLabelEnabled(target, enabled);
            if (breakFlag != 0) {
                break;
            }
        }
    }

    private void setLabelEnabled(JComponent target, boolean enabled) {
        // The client property is cast to JComponent, so a value of another type stored under this
        // key throws ClassCastException.
        JComponent label = (JComponent)target.getClientProperty(LABELED_BY_PROPERTY);
        if (label != null) {
            label.setEnabled(enabled);
        }
    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x77);
        }
        return chars;
    }

    private static String xorDecode(char[] result) {
        for (int idx = 0, lineLen = result.length; idx < lineLen; ++idx) {
            result[idx] = (char)(result[idx] ^ new char[]{'H', 107, 48, 2, 119}[idx % 5]);
        }
        return new String(result).intern();
    }

    /**
     * Extra requirement combined with the button's selection. It is evaluated only on the button's
     * item or enabled-property events, not when its own inputs change.
     */
    public interface Condition {
        boolean enabled();
    }

    public static class BoxSelectedCondition implements Condition {

        private final JToggleButton box;

        public BoxSelectedCondition(JToggleButton box) {
            Assert.notNull(box);
            this.box = box;
        }

        public boolean enabled() {
            return box.isSelected();
        }

    }

    public static class ComboNotEmptyCondition implements Condition {

        private final JComboBox comboBox;

        public ComboNotEmptyCondition(JComboBox comboBox) {
            Assert.notNull(comboBox);
            this.comboBox = comboBox;
        }

        public boolean enabled() {
            return comboBox.getItemCount() > 0;
        }

    }

    public static class ComponentCondition implements Condition {

        private final Condition[] conditions;

        public ComponentCondition(Condition... conditions) {
            this.conditions = conditions;
        }

        /**
         * Returns false at the first condition that fails; an empty array yields true.
         */
        public boolean enabled() {
            int breakFlag = UITools.breakFlag;
            Condition[] conditions = this.conditions;
            int length = conditions.length;
            for (int i = 0; i < length; ++i) {
                Condition condition = conditions[i];
                if (!condition.enabled()) {
                    return false;
                }
                if (breakFlag != 0) {
                    break;
                }
            }
            return true;
        }

    }

    public static class NullCondition implements Condition {

        public boolean enabled() {
            return true;
        }

    }

    public static boolean eventCountingEnabled;

}
