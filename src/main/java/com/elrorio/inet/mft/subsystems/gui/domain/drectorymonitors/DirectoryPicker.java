/*
 * Shows a directory chooser and error dialogs for a UserInfoEditor and reports each outcome back
 * to it. Titles and messages come from a Resources object, looked up by position in resourceKeys.
 * Each error method shows a modal error dialog and only after it closes calls editor.onError.
 * browseDirectory reports either the chosen absolute path or a cancellation, and remembers the
 * chosen directory so the next chooser opens there.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DirectoryPicker {

    private final Component owner;
    private final Resources resources;
    /**
     * Last directory approved in the chooser; null until the first approval, and kept across calls
     * on the same picker.
     */
    private File selectedDirectory;

    public DirectoryPicker(Component owner) {
        this.owner = owner;
        // The key at index 5 selects the Resources source; indices 0 to 4 are the title and
        // message keys.
        this.resources = new Resources(resourceKeys[5]);
    }

    public void showDisabledError(UserInfoEditor editor) {
        JOptionPane.showMessageDialog(owner, resources.getString(resourceKeys[4]), resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        editor.onError();
    }

    public void showErrorWithDetail(UserInfoEditor editor, String detail) {
        // detail is passed along with key 2 so the message text can include it.
        JOptionPane.showMessageDialog(owner, resources.getString(resourceKeys[2], detail),
            resources.getString(resourceKeys[1]), JOptionPane.ERROR_MESSAGE);
        editor.onError();
    }

    public void showWarning(UserInfoEditor editor) {
        // Shares the title key at index 1 with the other error dialogs.
        JOptionPane.showMessageDialog(owner, resources.getString(resourceKeys[3]), resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);
        editor.onError();
    }

    public void browseDirectory(UserInfoEditor editor) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(resourceKeys[0]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Without a remembered directory the chooser opens at its default location.
        if (selectedDirectory != null) {
            chooser.setCurrentDirectory(selectedDirectory);
        }
        // Any result other than APPROVE_OPTION, such as closing the window, goes to the
        // cancellation branch.
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            File directory = chooser.getSelectedFile();
            selectedDirectory = directory;
            editor.onDirectorySelected(directory.getAbsolutePath());
        } else {
            editor.onSelectionCancelled();
        }
    }

    /**
     * Built once when the class loads, before any constructor runs, so the constructor can already
     * read index 5.
     */
    private static final String[] resourceKeys = new String[]{
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))};

    private static char[] encodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 2);
        }
        return result;
    }

    private static String decodeString(char[] value) {
        for (int i = 0; i < value.length; i++) {
            switch (i % 5) {
                case 0:
                    value[i] = (char) (value[i] ^ '0');
                    break;
                case 1:
                    value[i] = (char) (value[i] ^ 23);
                    break;
                case 2:
                    value[i] = (char) (value[i] ^ 'Y');
                    break;
                case 3:
                    value[i] = (char) (value[i] ^ 19);
                    break;
                default:
                    value[i] = (char) (value[i] ^ 2);
                    break;
            }
        }
        // The result is interned, so equal keys share one String instance.
        return new String(value).intern();
    }

}
