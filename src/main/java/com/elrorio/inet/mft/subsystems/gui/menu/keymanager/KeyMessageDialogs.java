/*
 * Shows a file chooser and several modal error notices for key file handling, reporting each
 * outcome through the AliasActionListener passed to each method. chooseKeyFile calls onAliasChosen
 * with the absolute path of an accepted file and remembers its folder for the next chooser on the
 * same instance. Each notice blocks on a message under the shared title strings[1], then calls
 * onConfirmed. Texts come from a Resources bundle named by strings[5].
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class KeyMessageDialogs {
    private final Component parentComponent;
    private final Resources resources;
    /**
     * Null until a file is accepted, then the parent folder the next chooser opens in. If the
     * accepted file has no parent, it becomes null again.
     */
    private File lastDirectory;
    /**
     * Eight decoded keys. Index 5 names the bundle, 0 titles the chooser, 1 is the shared notice
     * title, and 2, 3, 4, 6 and 7 are notice messages.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public KeyMessageDialogs(Component parent) {
        parentComponent = parent;
        resources = new Resources(strings[5]);
    }

    public void chooseKeyFile(AliasActionListener listener) {

        // A fresh chooser is built on each call; only lastDirectory carries over.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(resources.getString(strings[0]));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) {
            fileChooser.setCurrentDirectory(lastDirectory);
        }

        if (fileChooser.showOpenDialog(parentComponent) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            lastDirectory = selectedFile.getParentFile();
            listener.onAliasChosen(selectedFile.getAbsolutePath());
            // When KeyManagerPanel.abortAfterFirst is false, an accepted file ends here. When it
            // is true, onDismissed also runs after onAliasChosen.
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }

        // Reached on cancel, on closing the chooser, or on a chooser error.
        listener.onDismissed();

    }

    public void showImportSuccess(AliasActionListener listener) {

        // Blocks until the user closes the message. onConfirmed follows whichever action ends it.
        JOptionPane.showMessageDialog(parentComponent,
                resources.getString(strings[4]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);

        listener.onConfirmed();

    }

    public void showInvalidKey(AliasActionListener listener) {

        JOptionPane.showMessageDialog(parentComponent,
                resources.getString(strings[2]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);

        listener.onConfirmed();

    }

    public void showNoKeySelected(AliasActionListener listener) {

        JOptionPane.showMessageDialog(parentComponent,
                resources.getString(strings[7]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);

        listener.onConfirmed();

    }

    public void showDuplicateKey(AliasActionListener listener, String userId) {

        // userId is passed to the lookup of message key 3 as an extra argument.
        JOptionPane.showMessageDialog(parentComponent,
                resources.getString(strings[3], userId),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);

        listener.onConfirmed();

    }

    public void showEmptyFile(AliasActionListener listener) {

        JOptionPane.showMessageDialog(parentComponent,
                resources.getString(strings[6]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);

        listener.onConfirmed();

    }

    /**
     * For a one-character literal, 0x1a combines with decode's key of 121 at position 0, giving a
     * net mask of 121 ^ 26 = 99.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        // The key cycles by position modulo 5 through 121, 111, 94, 17 and 26.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
