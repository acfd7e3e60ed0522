/*
 * Shows the error messages and file choosers for the FTP proxy form, and reports each outcome back
 * through a ProxyDialogListener. Each of the four error methods shows a modal message, then calls
 * onClose. The two chooser methods share lastDirectory, so the next chooser opens where the
 * previous approved choice was made. They pass the chosen absolute path to the listener, then may
 * call onReset or onDone. Titles and messages are looked up in Resources using keys from the
 * static messages table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FtpReverseProxyDialogs {

    /**
     * Owner component for every message dialog and chooser. It is passed to JOptionPane and
     * showOpenDialog so they open relative to it.
     */
    private final Component parent;
    private final Resources resources;
    /**
     * Shared by both choosers and null until the first approved selection, so the first chooser
     * opens in JFileChooser's default directory. chooseKeyFile stores the selected file's parent,
     * while chooseKeyDirectory stores the selected directory itself.
     */
    private File lastDirectory;
    /**
     * Resource keys built once when the class is initialised. Index 7 is passed to the Resources
     * constructor, index 2 is the title shared by all four error dialogs, and indexes 0 and 4 are
     * the two chooser titles.
     */
    private static final String[] messages = {decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))};

    public FtpReverseProxyDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(messages[7]);
    }

    /**
     * showMessageDialog is modal, so onClose runs only after the user has dismissed the message.
     */
    public void showHostRequired(ProxyDialogListener listener) {
        JOptionPane.showMessageDialog(parent,
              resources.getString(messages[1]),
              resources.getString(messages[2]),
              JOptionPane.ERROR_MESSAGE);
        listener.onClose();
    }

    /**
     * The value is passed as an extra argument to the resource lookup so it can appear in the
     * message. The presenter passes the entered name here.
     */
    public void showInvalidValue(ProxyDialogListener listener, String value) {
        JOptionPane.showMessageDialog(parent,
              resources.getString(messages[3], value),
              resources.getString(messages[2]),
              JOptionPane.ERROR_MESSAGE);
        listener.onClose();
    }

    public void showKeyFileRequired(ProxyDialogListener listener) {
        JOptionPane.showMessageDialog(parent,
              resources.getString(messages[6]),
              resources.getString(messages[2]),
              JOptionPane.ERROR_MESSAGE);
        listener.onClose();
    }

    public void showPassphraseRequired(ProxyDialogListener listener) {
        JOptionPane.showMessageDialog(parent,
              resources.getString(messages[5]),
              resources.getString(messages[2]),
              JOptionPane.ERROR_MESSAGE);
        listener.onClose();
    }

    /**
     * An approved file sends its absolute path to setKeyFilePath and then returns unless
     * FtpReverseProxyView.flag is set. A cancelled or closed chooser goes straight to onReset.
     */
    public void chooseKeyFile(ProxyDialogListener listener) {

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(messages[0]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if(lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }

        if(chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

            File selectedFile = chooser.getSelectedFile();
            lastDirectory = selectedFile.getParentFile();

            listener.setKeyFilePath(selectedFile.getAbsolutePath());
            if (!FtpReverseProxyView.flag) {
                return;
            }
        }
        // Reached after a cancel, or after an approval when FtpReverseProxyView.flag is true.
        listener.onReset();
    }

    public void chooseKeyDirectory(ProxyDialogListener listener) {

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(messages[4]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if(lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }

        if(chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();

            // Unlike chooseKeyFile, the chosen directory itself becomes the next starting
            // directory.
            lastDirectory = selectedFile;

            // The directory path goes to setPassphrase; in the presenter, that call writes it into
            // the view's fingerprint field.
            listener.setPassphrase(selectedFile.getAbsolutePath());
            if (!FtpReverseProxyView.flag) {
                return;
            }
        }
        listener.onDone();
    }

    // First step of decoding an entry of the obfuscated string table
    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key
    private static String decodeString(char[] buffer) {
        char[] chars = buffer;
        int i = 0;
        for (int length = buffer.length; length > i; i++) {
            final int magic = switch (i % 5) {
                case 0 -> 51;
                case 1 -> 7;
                case 2 -> 19;
                case 3 -> 117;
                default -> 46;
            };
            chars[i] ^= magic;
        }
        String decoded = new String(chars);
        return decoded.intern();
    }
}
