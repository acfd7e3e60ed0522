/*
 * Shows the two dialogs the file-record screen needs, an error message box and a directories-only
 * chooser, both owned by one parent component, and reports the outcome through a
 * FileChooserListener. The helper keeps the last approved directory between calls so that each new
 * chooser opens there. Dialog texts are looked up in a Resources bundle whose name is one of the
 * static strings.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord;

import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileChooserHelper {

    private final Component parent;
    private final Resources resources;
    /**
     * Null until the first approved selection, then replaced on each approval and used as the next
     * chooser's starting directory.
     */
    private File lastDirectory;

    /**
     * Built once at class load through decode: index 2 names the bundle, 0 and 1 are the error
     * message and title keys, and 3 is the chooser title key.
     */
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    public FileChooserHelper(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[2]);
    }

    /**
     * The message dialog is modal, so onErrorShown runs only after the user dismisses it.
     */
    public void showError(FileChooserListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        listener.onErrorShown();
    }

    public void browseDirectory(FileChooserListener listener) {
        // The flag is read before the modal dialog opens, so the branches below use its value from
        // that moment even if it changes while the dialog is up.
        boolean eventEnabled = FileRecordView.enabled;
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(strings[3]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            lastDirectory = selectedFile;
            listener.setPath(selectedFile.getAbsolutePath());
            // After an approval, onHide is called only when the flag was set; after a cancel it is
            // called unconditionally.
            if (eventEnabled) {
                listener.onHide();
            }
        } else {
            listener.onHide();
        }
        // When a break count is pending, the shared flag is set to the inverse of the snapshot
        // taken at entry.
        if (AbstractEvent.breakRequested != 0) {
            FileRecordView.enabled = !eventEnabled;
        }
    }

    /**
     * XORs each char with a five-key cycle chosen by index mod 5; an array shorter than two chars
     * also gets an extra XOR on index 0 first, and the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '7';
        }
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= '!'; break;
                case 1: chars[i] ^= '\027'; break;
                case 2: chars[i] ^= 'S'; break;
                case 3: chars[i] ^= '\025'; break;
                default: chars[i] ^= '7'; break;
            }
        }
        return new String(chars).intern();
    }

}
