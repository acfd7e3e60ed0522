/*
 * Shows the WebDAV proxy form's modal error messages and its directory chooser, and reports back
 * through a ProxyCallback. Each error method blocks on a JOptionPane message dialog that uses one
 * shared title text, then calls callback.onHide once the user closes it. browseDirectory keeps the
 * last approved directory on this instance, so later choosers open there. On approval it passes
 * the absolute path to callback.setPrivateKeyPath; on cancel it calls callback.onShow. All texts
 * come from a Resources bundle whose name and keys sit in a static array.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class WebDavDialogs {

    private final Component parent;
    private final Resources resources;

    /**
     * Stays null until the first approved selection, and belongs to this instance only, so each
     * WebDavDialogs tracks its own starting folder.
     */
    private File lastDirectory;

    public WebDavDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(ENCODED_TEXTS[0]);
    }

    public void showMissingNameError(ProxyCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(ENCODED_TEXTS[6]),
                resources.getString(ENCODED_TEXTS[3]), JOptionPane.ERROR_MESSAGE);
        // Because showMessageDialog is modal, onHide runs only after the user has dismissed the
        // message.
        callback.onHide();
    }

    public void showDuplicateNameError(ProxyCallback callback, String name) {
        // The offending name is passed to the resource lookup together with the key, so the
        // message can name the entry that clashed.
        JOptionPane.showMessageDialog(parent, resources.getString(ENCODED_TEXTS[4], name),
                resources.getString(ENCODED_TEXTS[3]), JOptionPane.ERROR_MESSAGE);
        callback.onHide();
    }

    public void showMissingDirectoryError(ProxyCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(ENCODED_TEXTS[5]),
                resources.getString(ENCODED_TEXTS[3]), JOptionPane.ERROR_MESSAGE);
        callback.onHide();
    }

    public void showInvalidFieldError(ProxyCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(ENCODED_TEXTS[2]),
                resources.getString(ENCODED_TEXTS[3]), JOptionPane.ERROR_MESSAGE);
        callback.onHide();
    }

    public void browseDirectory(ProxyCallback callback) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(ENCODED_TEXTS[1]));
        // Restricting selection to directories means getSelectedFile below yields a folder, not a
        // file.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // On the first call nothing has been chosen yet, so the chooser keeps its own default
        // starting folder.
        if (lastDirectory != null)
            chooser.setCurrentDirectory(lastDirectory);

        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            lastDirectory = chooser.getSelectedFile();
            // The chosen folder's path goes through setPrivateKeyPath; the presenter writes it
            // into the key file field and ticks that field's checkbox.
            callback.setPrivateKeyPath(lastDirectory.getAbsolutePath());
        } else
            callback.onShow();
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x16);
        return chars;
    }

    /**
     * Rewrites the array in place, XOR-ing each character with one of five values picked by its
     * index modulo 5, so positions 0, 5, 10 and so on share one value.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            chars[i] = (char) (chars[i] ^ (
                    i % 5 == 0 ? 'u' : (
                            i % 5 == 1 ? 'o' : (
                                    i % 5 == 2 ? 0x1C : (
                                            i % 5 == 3 ? 's' : 0x16)))));
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    private static final String[] ENCODED_TEXTS = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
}
