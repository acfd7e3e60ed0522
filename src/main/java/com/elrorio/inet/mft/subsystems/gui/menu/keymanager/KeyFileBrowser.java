/*
 * Lets the user pick one key file through a Swing open dialog, and shows error boxes for load,
 * save and missing-file failures. Each public method ends by calling back a KeySelectionListener.
 * browse reports the chosen absolute path, asks for a refresh, or both. The report methods signal
 * dismissal once the modal message box closes. The chooser's starting folder is carried between
 * browse calls in lastDirectory, and all texts come from a Resources bundle looked up through the
 * decoded string table.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * <p/>
 * Shows a file chooser for selecting a key file and reports errors
 * in message dialogs.
 * <p/>
 */

public class KeyFileBrowser {

    private final Component parent;
    private final Resources resources;
    /**
     * Parent folder of the last approved file. It is null until the first approval, and null again
     * if that file had no parent; while null, the chooser opens at its default folder.
     */
    private File lastDirectory;

    //------------------------------------------------------------ construction

    public KeyFileBrowser(Component parent) {
        this.parent = parent;
        resources = new Resources(STRINGS[4]);
    }

    //------------------------------------------------------------ public methods

    public void browse(KeySelectionListener listener) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(STRINGS[5]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }
        // showOpenDialog blocks until the user approves, cancels or closes the chooser, and only
        // approval enters this branch.
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File keyFile = chooser.getSelectedFile();
            lastDirectory = keyFile.getParentFile();
            listener.onKeySelected(keyFile.getAbsolutePath());
            // With breakAfterFirst false the method returns right after reporting the path. With
            // it true, control falls through, so onRefresh also runs after a selection.
            if (!KeyManagerPanel.breakAfterFirst){ return; }
        }
        // cancel option selected
        listener.onRefresh();
    }

    /**
     * Shows an error box with the load-failure text, then tells the listener it was dismissed. The
     * box is modal, so onDismiss runs only after the user closes it.
     */
    public void reportLoadFailure(KeySelectionListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(STRINGS[3]), resources.getString(STRINGS[1]), JOptionPane.ERROR_MESSAGE);
        listener.onDismiss();
    }

    /**
     * Same flow as reportLoadFailure, using the save-failure text under the same title entry.
     */
    public void reportSaveFailure(KeySelectionListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(STRINGS[2]), resources.getString(STRINGS[1]), JOptionPane.ERROR_MESSAGE);
        listener.onDismiss();
    }

    /**
     * Same flow again, using the missing-file text under the shared title entry.
     */
    public void reportMissingFile(KeySelectionListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(STRINGS[0]), resources.getString(STRINGS[1]), JOptionPane.ERROR_MESSAGE);
        listener.onDismiss();
    }

    private static final String[] STRINGS = {
/*R:0*/   decode(toChars("")),
/*R:1*/   decode(toChars("")),
/*R:2*/   decode(toChars("")),
/*R:3*/   decode(toChars("")),
/*R:4*/   decode(toChars("")),
/*R:5*/   decode(toChars(""))
    };

    /**
     * A one-character entry gets one extra XOR on its only char before decode applies the
     * repeating key. Longer entries pass through unchanged.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a repeating five-value key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }
}
