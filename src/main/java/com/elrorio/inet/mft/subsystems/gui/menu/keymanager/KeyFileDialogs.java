/*
 * Shows the modal Swing dialogs used in key management: a file chooser, three error messages and a
 * delete confirmation. Each outcome goes to an ExportResultListener callback rather than being
 * returned. All dialogs share one parent component and one Resources bundle whose message keys
 * come from the strings table. The chooser also remembers the last directory between calls. The
 * listener is passed per call, so one instance can serve several operations in turn.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class KeyFileDialogs {
    private final Component parent;
    private final Resources resources;
    /**
     * Parent folder of the last approved file. It is null until the first approval, and until then
     * the chooser opens at its default directory.
     */
    private File lastDirectory;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public KeyFileDialogs(final Component parent) {
        this.parent = parent;
        // strings[2] names the resource bundle; the other entries are message keys looked up in
        // it.
        this.resources = new Resources(strings[2]);
    }

    public void browseFile(final ExportResultListener listener) {
        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(this.resources.getString(strings[5]));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (this.lastDirectory != null) {
            fileChooser.setCurrentDirectory(this.lastDirectory);
        }
        final int result = fileChooser.showOpenDialog(this.parent);
        // 0 is JFileChooser.APPROVE_OPTION. Cancel (1) or an error (-1) falls through to
        // onCancelled.
        if (result == 0) {
            final File selectedFile = fileChooser.getSelectedFile();
            // The folder is recorded before the callback, so the next browse opens there even if
            // the listener throws.
            this.lastDirectory = selectedFile.getParentFile();
            listener.onFileSelected(selectedFile.getAbsolutePath());
            // The method normally ends after a selection. While the static abortAfterFirst flag is
            // set, onCancelled is reported after onFileSelected as well.
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }
        listener.onCancelled();
    }

    public void showMissingKeyError(final ExportResultListener listener) {
        // Blocks until the dialog is dismissed, then tells the listener. strings[4] is the title
        // key shared by all three error dialogs.
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(strings[6]), this.resources.getString(strings[4]), JOptionPane.ERROR_MESSAGE);
        listener.onErrorShown();
    }

    public void showInvalidKeyError(final ExportResultListener listener) {
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(strings[3]), this.resources.getString(strings[4]), JOptionPane.ERROR_MESSAGE);
        listener.onErrorShown();
    }

    public void confirmDelete(final ExportResultListener listener, final String keyName) {
        // The message key strings[0] is looked up together with keyName. Closing the window
        // returns CLOSED_OPTION, which is not YES_OPTION and so counts as a decline.
        final int result = JOptionPane.showConfirmDialog(this.parent, this.resources.getString(strings[0], keyName), this.resources.getString(strings[1]), JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            listener.onConfirmed();
            // The abortAfterFirst flag has the same effect here as in browseFile: a confirmation
            // is followed by onDeclined as well.
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }
        listener.onDeclined();
    }

    public void showUnsupportedError(final ExportResultListener listener) {
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(strings[7]), this.resources.getString(strings[4]), JOptionPane.ERROR_MESSAGE);
        listener.onErrorShown();
    }

    // First step of restoring an encoded string constant
    private static char[] prepare(String s) {
        // A one-character input gets an extra XOR with 0x5a on its single character before decode
        // runs; longer inputs pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        // The key depends only on the index. For example, index 7 gives 7 % 5 = 2, so that
        // character is XORed with 82.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
