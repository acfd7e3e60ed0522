/*
 * Shows modal Swing dialogs over a parent component: three error messages and a directory chooser,
 * each reporting back to a FileChooserCallback. The message texts and the chooser title come from
 * a Resources bundle, and the bundle's name and keys are held in the static strings table built at
 * class load. The helper remembers the last approved directory, so the next chooseFile call opens
 * there.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileChooserHelper {

    private final Component parent;
    private final Resources resources;
    /**
     * Null until a directory is approved; each helper instance keeps its own value.
     */
    private File lastDirectory;

    public FileChooserHelper(Component component) {
        parent = component;
        // The static initializer has filled strings before any instance exists, so the bundle name
        // can be read here.
        resources = new Resources(strings[3]);
    }

    public void showRenameError(FileChooserCallback callback) {
        // The three error methods share the title key at index 1 and differ only in the message
        // key; showMessageDialog blocks, so onError runs only after the user dismisses the
        // message.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    public void showDeleteError(FileChooserCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    public void showSaveError(FileChooserCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[4]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    public void chooseFile(FileChooserCallback callback) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(resources.getString(strings[2]));
        // Only directories can be picked, and the chosen one becomes the start directory of the
        // next call.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (lastDirectory != null) {
            fileChooser.setCurrentDirectory(lastDirectory);
        }

        // On approval fileSelected gets the absolute path and the method returns, but with
        // fastPath set onCancel follows as well; on cancel or error only onCancel runs.
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            lastDirectory = selectedFile;
            callback.fileSelected(selectedFile.getAbsolutePath());
            if (!VirtualFileListPanel.fastPath) return;
        }

        callback.onCancel();
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decodeString(encodeString("")),
                decodeString(encodeString("")),
                decodeString(encodeString("")),
                decodeString(encodeString("")),
                decodeString(encodeString("")),
                decodeString(encodeString(""))
        };
    }

    // First pass of decoding the string constants
    private static char[] encodeString(String string) {
        // A one-char array has its char XORed with 25, and longer arrays are returned unchanged.
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 25);
        }
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decodeString(char[] chars) {
        // Rewrites the passed array in place and returns an interned String; position 7, for
        // example, uses the case for 2 because 7 % 5 is 2.
        int len;
        char ch;
        char[] charArr = chars;
        for (int i = 0; (len = charArr.length) > i; i++) {
            ch = charArr[i];
            int key;
            switch (i % 5) {
                case 0:
                key = 71;
                break;
                case 1:
                key = 71;
                break;
                case 2:
                key = 22;
                break;
                case 3:
                key = 108;
                break;
                default:
                key = 25;
            }
            charArr[i] = (char) (ch ^ key);
        }

        return new String(charArr).intern();
    }
}
