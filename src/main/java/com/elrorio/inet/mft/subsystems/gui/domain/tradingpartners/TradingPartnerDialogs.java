/*
 * Shows modal Swing message boxes and a file chooser over one parent component, and reports each
 * outcome to a DialogCallback. All displayed text comes from a Resources instance that is built
 * from one entry of the static string table and queried with other entries as keys. Each method
 * blocks in the JOptionPane or JFileChooser call and then makes one callback, so callers continue
 * their flow from that callback. The only mutable state is the directory remembered between
 * chooseFile calls.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class TradingPartnerDialogs {

    private final Component parent;
    private final Resources resources;
    /**
     * Null until chooseFile first gets an approved file. After that it holds that file's parent,
     * so later choosers on this instance open there.
     */
    private File lastDirectory;

    /**
     * By use, entry 5 names the resource set for Resources, entries 0 and 2 are dialog titles,
     * entry 7 is the chooser title, and the rest are message keys.
     */
    private static final String[] encodedStrings
            = {
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode(""))
    };
    
    public TradingPartnerDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(encodedStrings[5]);
    }

    /**
     * showMessageDialog returns only after the user closes the box, so onDismissed runs after the
     * dismissal.
     */
    public void showErrorMessage(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(encodedStrings[6]),
                resources.getString(encodedStrings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    /**
     * Same as showErrorMessage, but uses key 1 and passes cause as an extra argument to getString.
     */
    public void showErrorMessageFor(DialogCallback callback, String cause) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(encodedStrings[1], cause),
                resources.getString(encodedStrings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void showFailureMessage(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(encodedStrings[4]),
                resources.getString(encodedStrings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void showFailureMessageFor(DialogCallback callback, String cause) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(encodedStrings[8], cause),
                resources.getString(encodedStrings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    /**
     * Any result other than APPROVE_OPTION, including cancel, closing the window or an error, ends
     * in onFileCancelled. Each call therefore makes one callback.
     */
    public void chooseFile(DialogCallback callback) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(resources.getString(encodedStrings[7]));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) {
            fileChooser.setCurrentDirectory(lastDirectory);
        }
        int option = fileChooser.showOpenDialog(parent);
        if (option == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            // Set before the callback, so a chooser reopened from within onFileSelected already
            // starts in this directory.
            this.lastDirectory = selectedFile.getParentFile();
            callback.onFileSelected(selectedFile.getAbsolutePath());
        } else {
            callback.onFileCancelled();
        }
    }

    /**
     * Unlike the error boxes, this uses key 2 as the title, shows the information icon, and
     * reports through onInfoDismissed.
     */
    public void showInfoMessage(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(encodedStrings[3]),
                resources.getString(encodedStrings[2]),
                JOptionPane.INFORMATION_MESSAGE);
        callback.onInfoDismissed();
    }

    private static char[] encode(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 32;
        }
        return chars;
    }

    /**
     * Changes the given array in place, XOR-ing each char with a key chosen by its index modulo 5,
     * then returns the interned String.
     */
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
