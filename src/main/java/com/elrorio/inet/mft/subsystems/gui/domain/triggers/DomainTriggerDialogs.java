/*
 * Shows the trigger message boxes: two error notices and a remove confirmation, each modal over
 * the parent component. Every text in them comes from a Resources lookup whose keys, like the
 * argument to the Resources constructor, are entries of the static strings array built once when
 * the class loads. Each method reports to its TriggerDialogCallback only after the user closes the
 * box: onDismissed for the errors, onConfirmed or onDeclined for the confirmation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DomainTriggerDialogs {

    private final Component parent;
    private final Resources resources;

    public DomainTriggerDialogs(Component parent) {
        this.parent = parent;
        // The sixth strings entry is handed to Resources; entries 0 to 4 are the keys the dialog
        // methods look up.
        resources = new Resources(strings[5]);
    }

    public void showError(TriggerDialogCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[0]), resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void showErrorWithDetail(TriggerDialogCallback callback, String detail) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[4], detail),
                resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void confirmRemove(TriggerDialogCallback callback, Trigger trigger) {
        int result = JOptionPane.showConfirmDialog(parent, resources.getString(strings[3], trigger.getName())
                , resources.getString(strings[2]), JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes confirms; No or closing the box with its window control both go to
        // onDeclined.
        if (result == JOptionPane.YES_OPTION) {
            callback.onConfirmed(trigger);
        } else {
            callback.onDeclined();
        }
    }

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    // Strings are stored XOR-encoded; prepare and decode reverse that encoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 53;
        }

        return chars;
    }

    private static String decode(char[] v) {
        int vLength = v.length;

        for(int index = 0; vLength > index; ++index) {
            // The mask cycles through key(0) to key(4) by position, so index 7 uses key(2).
            v[index] ^= (char)key(index % 5);
        }

        // intern returns the pooled instance, so equal texts share one String object.
        return (new String(v)).intern();
    }

    private static int key(int v) {
        switch (v) {
            case 0:
                return 120;
            case 1:
                return 45;
            case 2:
                return 36;
            case 3:
                return 66;
            default:
                return 53;
        }
    }

}
