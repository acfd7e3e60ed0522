/*
 * Shows the Swing dialogs of a key file flow and reports each outcome through the KeyFileActions
 * callback passed to every method. chooseKeyFile opens a file chooser, and the same instance
 * remembers the folder of the last accepted file across calls. The file-error, read-error and
 * cancelled notices each block on a modal message, then call onAcknowledged. confirmOverwrite asks
 * yes or no and maps the answer to onConfirmed or onRejected. All texts come from a Resources
 * bundle named by strings[6], with lookup keys from the same table.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class KeyFileDialogs2 {
    private final Component parentComponent;
    private final Resources resources;
    /**
     * Null until a file is accepted; after that, the chooser opens in that file's parent folder.
     * If the file has no parent, this becomes null again and the next chooser opens at its
     * default.
     */
    private File lastDirectory;
    /**
     * Eight decoded keys. Index 6 names the bundle, 7 titles the chooser, 1 is the title shared by
     * the three error notices, 3 titles the overwrite question, and 0, 2, 4 and 5 are messages.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public KeyFileDialogs2(Component parent) {
        parentComponent = parent;
        resources = new Resources(strings[6]);
    }

    public void chooseKeyFile(KeyFileActions actions) {

        // A new chooser is built on each call, so only the folder carries over between calls, not
        // any other chooser state.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(resources.getString(strings[7]));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) {
            fileChooser.setCurrentDirectory(lastDirectory);
        }

        if (fileChooser.showOpenDialog(parentComponent) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            lastDirectory = selectedFile.getParentFile();
            actions.onFileChosen(selectedFile.getAbsolutePath());
            // When KeyManagerPanel.abortAfterFirst is false, an accepted file ends the method
            // here. When it is true, onDismissed below also runs after onFileChosen.
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }

        // Reached when the user cancels or closes the chooser, or when showOpenDialog reports an
        // error.
        actions.onDismissed();

    }

    public void showFileError(KeyFileActions actions) {

        // showMessageDialog blocks until the user closes it, so onAcknowledged runs only
        // afterwards.
        JOptionPane.showMessageDialog(parentComponent,
                resources.getString(strings[0]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);

        actions.onAcknowledged();

    }

    public void showReadError(KeyFileActions actions) {

        JOptionPane.showMessageDialog(parentComponent,
                resources.getString(strings[5]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);

        actions.onAcknowledged();

    }

    public void confirmOverwrite(KeyFileActions actions, String fileName) {

        // fileName goes to the lookup of message key 2 as an extra argument. The dialog has yes
        // and no buttons under title key 3.
        int result = JOptionPane.showConfirmDialog(parentComponent,
                resources.getString(strings[2], fileName),
                resources.getString(strings[3]),
                JOptionPane.YES_NO_OPTION);

        // Closing the window returns CLOSED_OPTION, which leads to onRejected just as No does.
        if (result == JOptionPane.YES_OPTION) {
            actions.onConfirmed();
            // The same flag applies as in chooseKeyFile: when it is true, onRejected follows
            // onConfirmed.
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }

        actions.onRejected();

    }

    public void showCancelled(KeyFileActions actions) {

        // Uses message key 4 with the same error icon and shared title as the other notices.
        JOptionPane.showMessageDialog(parentComponent,
                resources.getString(strings[4]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);

        actions.onAcknowledged();

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
