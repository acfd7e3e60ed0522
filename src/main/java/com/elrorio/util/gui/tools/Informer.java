/*
 * Publishes a panel's status text as StatusEvents on the panel's event context, refreshing it when
 * registered components are shown or hidden and when registered tables' data changes. Tables are
 * watched both for data changes and for model replacement, so the listener moves to each new
 * model. Null or invalid info goes out as an empty string.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.StatusEvent;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class Informer implements TableModelListener, HierarchyListener, PropertyChangeListener {

    /**
     * Name of the table property watched for model replacement; registration and propertyChange
     * both use it.
     */
    private static final String MODEL_PROPERTY = unmask(toMaskedChars(""));
    private final EventContext context;
    private final ContextPanel panel;

    public Informer(ContextPanel panel) {
        this.context = panel.getContext();
        this.panel = panel;
        // The panel itself is watched, so showing it posts its info and hiding it clears the
        // status.
        registerComponent(panel);
    }

    public void registerComponent(Component component) {
        component.addHierarchyListener(this);
    }

    public void unregisterComponent(Component component) {
        component.removeHierarchyListener(this);
    }

    public void registerComponent(JTable table) {
        // Only the current model gets the listener here; models set later are picked up in
        // propertyChange.
        table.getModel().addTableModelListener(this);
        table.addPropertyChangeListener(MODEL_PROPERTY, this);
    }

    public void unregisterComponent(JTable table) {
        table.getModel().removeTableModelListener(this);
        table.removePropertyChangeListener(MODEL_PROPERTY, this);
    }

    public void hierarchyChanged(HierarchyEvent event) {
        // Only events whose flags equal SHOWING_CHANGED exactly are handled; a flag set that
        // combines it with other bits is skipped.
        if (HierarchyEvent.SHOWING_CHANGED == event.getChangeFlags()) {
            Component component = event.getComponent();
            if (panel != component) {
                // For a registered component other than the panel the logic is inverted: that
                // component showing clears the status, and hiding it posts the panel's info.
                inform(component.isShowing() ? null : panel.getInfo());
                if (0 == UITools.loopBreakFlag) {
                    return;
                }
            }
            inform(component.isShowing() ? panel.getInfo() : null);
        }
    }

    public void tableChanged(TableModelEvent event) {
        // Any model change, even a single cell update, re-sends the whole info text.
        inform(panel.getInfo());
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (MODEL_PROPERTY.equals(event.getPropertyName())) {
            TableModel oldModel = (TableModel) event.getOldValue();
            TableModel newModel = (TableModel) event.getNewValue();
            if (oldModel != null) {
                // Detaching from the old model keeps a model the table no longer shows from
                // triggering updates.
                oldModel.removeTableModelListener(this);
            }
            if (newModel != null) {
                newModel.addTableModelListener(this);
            }
        }
    }

    private void inform(String info) {
        // Null or invalid info becomes an empty string, so the status is cleared rather than left
        // stale.
        new StatusEvent(context, StringTools.isValidString(info) ? info : "", 2).fire();
    }

    private static char[] toMaskedChars(String string) {
        final char[] chars = string.toCharArray();
        // Inputs shorter than two chars get their first char XORed with 54; longer ones are
        // returned as a char array.
        if (chars.length < 2) {
            chars[0] ^= 54;
        }
        return chars;
    }

    // Reverses the XOR masking of string constants.
    private static String unmask(char[] chars) {
        char[] masked = chars;
        for (int i = 0, len; (len = masked.length) > i; i++) {
            // Keys cycle by position modulo 5 through 120, 32, 5, 109, 54, so index 5 uses key 120
            // again.
            final int keyIndex = i % 5;
            int key;
            switch (keyIndex) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 54;
                    break;
            }
            masked[i] ^= (char) key;
        }
        return new String(masked).intern();
    }
}
