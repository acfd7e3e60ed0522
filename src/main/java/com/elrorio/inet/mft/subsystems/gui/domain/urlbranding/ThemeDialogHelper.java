/*
 * Shows the theme screens' message boxes and the logo file chooser over one parent component,
 * reporting each outcome through a FileDialogCallbacks object. Each message method shows an
 * error-style box, all with the same title key, and then calls errorShown, so the caller learns
 * the box has closed. chooseFile remembers the folder of the last accepted file for later calls on
 * the same instance. Its result also depends on the static ThemeListPanel.tamperFlag shared with
 * the other two classes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ThemeDialogHelper {

    private final Component parent;
    private final Resources resources;
    /**
     * Null until a file is first accepted, so the first chooser opens in its default folder. After
     * that it holds the parent folder of the last accepted file.
     */
    private File lastDirectory;

    public ThemeDialogHelper(final Component parent) {
        this.parent = parent;
        // The resource bundle is named by a key from the strings table below, and every message
        // and title is looked up through it.
        resources = new Resources(strings[2]);
    }

    public void showErrorMessage(FileDialogCallbacks callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.errorShown();
    }

    public void showFormattedMessage(FileDialogCallbacks callback, String format) {
        // The format argument goes to the resource lookup with the message key rather than being
        // shown directly.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[0], format), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.errorShown();
    }

    public void showWarningMessage(FileDialogCallbacks callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[4]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.errorShown();
    }

    public void chooseFile(FileDialogCallbacks callback) {
        final JFileChooser chooser = new JFileChooser();
        // Files only: a folder cannot be accepted, so getSelectedFile in the approve branch names
        // a file.
        chooser.setDialogTitle(resources.getString(strings[6]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File selectedFile =  chooser.getSelectedFile();
            // Saved before the callback runs, so the next chooser starts in this file's folder
            // even if the callback throws.
            lastDirectory = selectedFile.getParentFile();
            callback.fileSelected(selectedFile);
            // While the shared flag is set, the callback gets selectionCancelled right after
            // fileSelected for the same approval.
            if (ThemeListPanel.tamperFlag) {
                callback.selectionCancelled();
            }
        } else {
            // Both Cancel and closing the chooser end here, and fileSelected is not called.
            callback.selectionCancelled();
        }
    }

    public void showInfoMessage(FileDialogCallbacks callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.errorShown();
    }

    /**
     * Built once at class load by passing each literal through toXorChars and then xorDecode. Call
     * sites pick keys by position, so reordering entries changes which key each lookup uses.
     */
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /*
     * Simple XOR encoding/decoding of strings.
     */
    private static char[] toXorChars(String str) {
        char[] strChars = str.toCharArray();
        // Only a one-character input gets this extra XOR with a constant. Longer inputs go
        // straight to the positional pass.
        if (strChars.length < 2) {
            strChars[0] ^= 0x31;
        }
        return strChars;
    }

    private static String xorDecode(char[] encoded) {
        // Each char is XORed with one of five keys picked by index mod 5, so applying the same
        // pass twice restores the input. For example, index 7 uses the key for position 2.
        for (int i = 0, l = encoded.length; l > i; i++)
            encoded[i] ^= i % 5 == 0 ? '[' : i % 5 == 1 ? 0x10 : i % 5 == 2 ? 'o' : i % 5 == 3 ? '*' : '1';
        return new String(encoded).intern();
    }

}
