/*
 * Shows the error boxes and the folder chooser used while a new group is being entered, then
 * reports back through a MessageDialogCallback. Each error method shows one modal JOptionPane
 * error box under a shared title and then calls onDialogClosed. browseDirectory passes a chosen
 * folder to onPathSelected and remembers it, so the next chooser on this instance opens in that
 * folder. All texts come from one Resources bundle built in the constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class GroupDialogMessages {

    /**
     * Owner of every box and chooser, so each one is shown over this component and blocks it.
     */
    private final Component parent;
    private final Resources resources;

    /**
     * Last folder the user approved. It is null until the first successful pick, and later
     * browseDirectory calls on this instance share it.
     */
    private File lastDirectory;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public GroupDialogMessages(Component parent) {
        this.parent = parent;
        // STRINGS[1] names the bundle. The other entries are keys looked up in it, and index 3 is
        // the title of every error box.
        resources = new Resources(STRINGS[1]);
    }

    public void showEmptyNameError(MessageDialogCallback callback) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(STRINGS[4]),
            resources.getString(STRINGS[3]),
            JOptionPane.ERROR_MESSAGE);
        // showMessageDialog is modal, so the callback runs only after the user dismisses the box.
        callback.onDialogClosed();
    }

    /**
     * Passes the rejected name to the bundle lookup along with the key, so the message text can
     * include it.
     */
    public void showDuplicateNameError(MessageDialogCallback callback, String name) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(STRINGS[6], name),
            resources.getString(STRINGS[3]),
            JOptionPane.ERROR_MESSAGE);
        callback.onDialogClosed();
    }

    public void showEmptyHostError(MessageDialogCallback callback) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(STRINGS[2]),
            resources.getString(STRINGS[3]),
            JOptionPane.ERROR_MESSAGE);
        callback.onDialogClosed();
    }

    public void showEmptyPathError(MessageDialogCallback callback) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(STRINGS[5]),
            resources.getString(STRINGS[3]),
            JOptionPane.ERROR_MESSAGE);
        callback.onDialogClosed();
    }

    public void browseDirectory(MessageDialogCallback callback) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(STRINGS[0]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // On the first call lastDirectory is null, and the chooser keeps its default starting
        // folder.
        if (lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }
        // If the chooser is cancelled or closed, the selection branch is skipped and onDialogShown
        // is called directly. After an approved pick, onDialogShown is reached only while
        // GroupsPanel.flag is true.
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File selected_directory = chooser.getSelectedFile();
            // The folder is stored before the callback runs, so a chooser opened from inside the
            // callback already starts here.
            lastDirectory = selected_directory;
            callback.onPathSelected(selected_directory.getAbsolutePath());
            if (!GroupsPanel.flag) {
                return;
            }
        }
        callback.onDialogShown();
    }

    // Prepares a masked string for decoding.
    private static char[] toChars(String s) {
        // Arrays of two or more chars are returned untouched. Shorter ones get their first char
        // XORed with 0x4f before decode applies its own keys.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Decodes a masked string with a repeating XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        // The (length = length) assignment has no effect, and the loop visits every index once.
        for (int i = 0; (length = length) > i; i++) {
            char[] target = buffer;
            int index = i;
            char ch = target[index];
            int key;
            // The key repeats every five positions: 119, 75, 113, 3, 79. For example, index 7
            // gives 7 % 5 = 2, which selects key 113.
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 79;
                    break;
            }
            // Writes into the caller's array, so decode changes its argument in place.
            target[index] = (char) (ch ^ key);
        }
        // intern makes equal results share one String instance.
        return new String(buffer).intern();
    }
}
