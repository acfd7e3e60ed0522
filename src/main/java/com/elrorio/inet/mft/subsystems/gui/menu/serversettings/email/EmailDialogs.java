/*
 * Shows the modal Swing dialogs that the email settings controller needs: a file chooser, several
 * error messages and a delete confirmation. Each outcome is reported back through the
 * DialogCallback passed with each call. Every title and message text is looked up in a Resources
 * bundle by keys held in stringTable. Each public method blocks until the user dismisses its
 * dialog and then calls exactly one callback method, so the callback acts as the continuation of
 * the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Factory class for creating all dialogs required by the {@link EmailServicePanelController}.
 *
 * @see EmailServicePanelController
 */
public class EmailDialogs {

    /**
     * Owner component passed to every JFileChooser and JOptionPane call, so each dialog opens over
     * it and is modal to it.
     */
    private final Component parent;
    private final Resources resources;
    /**
     * Parent folder of the last approved file. It is null until the first approval, and while null
     * the chooser opens at its default directory. It lives per instance, so it carries over
     * between chooseFile calls on the same object.
     */
    private File lastDirectory;

    public EmailDialogs(Component parent) {
        this.parent = parent;
        // stringTable is static, so it is already filled when this constructor runs even though it
        // is declared further down.
        this.resources = new Resources(stringTable[7]);
    }

    public void chooseFile(DialogCallback callback) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(stringTable[2]));
        // Directories cannot be approved, so the selected File is always handed on as a file path.
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) chooser.setCurrentDirectory(lastDirectory);
        // Any result other than approve, such as cancel, closing the window or an error, is
        // reported as onNoSelection.
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // The folder is remembered before the callback runs, so a chooseFile started from
            // inside onFileSelected already opens there.
            lastDirectory = file.getParentFile();
            callback.onFileSelected(file.getAbsolutePath());
        } else callback.onNoSelection();
    }

    /**
     * The error methods share the title key stringTable[0] and differ only in the message key, and
     * each reports onError once the user closes the message.
     */
    public void showFileError(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[3]), resources.getString(stringTable[0]), JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    public void showKeyError(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[6]), resources.getString(stringTable[0]), JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    public void showHostError(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[4]), resources.getString(stringTable[0]), JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    public void confirmDelete(DialogCallback callback, String item) {
        // item is passed to getString as an argument for the message and is handed back unchanged
        // to onDeleteConfirmed. YES_OPTION and OK_OPTION are both 0 in JOptionPane, so Yes
        // confirms, while No or closing the window cancels.
        if (JOptionPane.showConfirmDialog(parent, resources.getString(stringTable[9], item), resources.getString(stringTable[8]), JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION)
            callback.onDeleteConfirmed(item);
        else callback.onDeleteCancelled();
    }

    public void showDuplicateError(DialogCallback callback, String item) {
        // The offending item is passed into the message text, so the user sees which entry already
        // exists.
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[1], item), resources.getString(stringTable[0]), JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    public void showEmptyError(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[5]), resources.getString(stringTable[0]), JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    /**
     * Resource keys and the bundle name, built once during class initialization by passing each
     * literal through toXorChars and then xorDecode.
     */
    private static final String[] stringTable = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),};

    /**
     * For input shorter than two chars, the first char is XORed with 13 before xorDecode applies
     * its own masks. Longer input is returned unchanged in the fresh array from toCharArray.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 13;
        return chars;
    }

    /**
     * Each char is XORed in place with a mask picked by its index modulo 5, so the five masks
     * repeat every five chars. For example, index 7 gives 7 % 5 = 2 and mask 64. The result is
     * interned, so equal keys share one String instance.
     */
    private static String xorDecode(char[] chars) {
        for (int xori = 0, COUNT = chars.length; COUNT > xori; xori++) {
            int mask;
            switch (xori % 5) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[xori] ^= mask;
        }
        return new String(chars).intern();
    }

}
