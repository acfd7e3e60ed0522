/*
 * Shows modal Swing dialogs for picking a file and for reporting errors, and reports each outcome
 * through a FileSelectionListener callback. Texts come from a Resources bundle looked up by keys
 * held in EncodedStrings. chooseFile remembers the folder of the last approved file, so a later
 * call on the same instance opens there. An approved pick goes to setFilePath and any other result
 * goes to onClosed. The two error methods block until the message box is dismissed and then call
 * onDismissed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileChooser {

    /**
     * Parent for every dialog this class shows, which also places them relative to it.
     */
    private final Component owner;

    private final Resources resources;

    /**
     * Stays null until the first approved selection and changes only on approval.
     */
    private File lastDirectory;

    /**
     * Resource keys, each built once through xorDecode(toXorChars(...)) when the interface is
     * first used.
     */
    private interface EncodedStrings {

        String CHOOSER_TITLE = xorDecode(toXorChars(""));

        String ERROR_TITLE = xorDecode(toXorChars(""));

        String EMPTY_PATH_MESSAGE = xorDecode(toXorChars(""));

        String ERROR_DETAIL_MESSAGE = xorDecode(toXorChars(""));

        String RESOURCES_NAME = xorDecode(toXorChars(""));

    }

    public FileChooser(Component owner) {
        this.owner = owner;

        resources = new Resources(EncodedStrings.RESOURCES_NAME);
    }

    public void showMessage(FileSelectionListener listener) {
        JOptionPane.showMessageDialog(owner, resources.getString(EncodedStrings.EMPTY_PATH_MESSAGE),
                resources.getString(EncodedStrings.ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
        listener.onDismissed();
    }

    public void showErrorDetail(FileSelectionListener listener, Throwable throwable) {
        // Falls back to toString, so a throwable with a null message still shows its class name.
        String error = null != throwable.getMessage() ? throwable.getMessage() : throwable.toString();
        JOptionPane.showMessageDialog(owner, resources.getString(EncodedStrings.ERROR_DETAIL_MESSAGE, error),
                resources.getString(EncodedStrings.ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
        listener.onDismissed();
    }

    public void chooseFile(FileSelectionListener listener) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(resources.getString(EncodedStrings.CHOOSER_TITLE));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (null != lastDirectory) {
            fileChooser.setCurrentDirectory(lastDirectory);
        }

        // showOpenDialog blocks until the user closes the chooser; a cancel or an error result
        // takes the else branch.
        if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(owner)) {
            File file = fileChooser.getSelectedFile();
            // Kept so the next chooseFile call on this instance starts in this folder.
            lastDirectory = file.getParentFile();

            listener.setFilePath(file.getAbsolutePath());
        } else {
            listener.onClosed();
        }
    }

    /**
     * For input shorter than two chars, XORs the first char with a fixed mask; longer input comes
     * back unchanged as the array from toCharArray.
     */
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x0032;
        }
        return chars;
    }

    /**
     * XORs each char in place with keys[i % 5], so indexes 0 and 5 use the same key, then interns
     * the result.
     */
    private static String xorDecode(char[] chars) {
        char[] decoded = chars;
        int[] keys = {0x0074, 0x000B, 0x0045, 0x0071, 0x0032};
        for (int i = 0, k = decoded.length; i < k; i++) {
            decoded[i] ^= keys[i % keys.length];
        }
        return new String(decoded).intern();
    }
}
