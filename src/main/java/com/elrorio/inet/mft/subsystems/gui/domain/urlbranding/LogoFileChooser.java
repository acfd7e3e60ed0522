/*
 * Shows Swing dialogs for picking a logo file and for reporting a missing or invalid logo, and
 * reports each outcome to an OperationListener. The texts come from a Resources object; the
 * strings array that names them is filled once in the static initializer, before any constructor
 * runs. chooseLogo remembers the folder of the last approved file in lastDirectory, so the next
 * chooser opens there. The two error methods show a blocking message box and then call
 * onDismissed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LogoFileChooser {

    private final Component owner;
    private final Resources resources;

    /**
     * Folder of the most recently approved file; null until the first approval, and while it is
     * null the chooser keeps its own default folder.
     */
    private File lastDirectory;

    static {
        char[] chars = toChars("");
        char[] chars1 = toChars("");
        char[] chars2 = toChars("");
        char[] chars3 = toChars("");
        char[] chars4 = toChars("");
        strings = new String[]{decode(chars), decode(chars1), decode(chars2), decode(chars3), decode(chars4)};
    }

    public LogoFileChooser(Component parent) {
        this.owner = parent;
        // strings[4] is handed to the Resources constructor, while the other entries are keys
        // passed to getString.
        resources = new Resources(strings[4]);
    }

    public void showMissingLogoError(final OperationListener callback) {
        // showMessageDialog is modal and returns only when the user closes it, so onDismissed
        // fires after the box is gone.
        JOptionPane.showMessageDialog(owner, resources.getString(strings[3]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void chooseLogo(OperationListener callback) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(resources.getString(strings[2]));
        // FILES_ONLY keeps a folder from being returned as the selection.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) {
            fileChooser.setCurrentDirectory(lastDirectory);
        }
        if (fileChooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile();
            // getParentFile can return null for a file at a root, which leaves lastDirectory null
            // so the next chooser uses its default folder.
            lastDirectory = file.getParentFile();
            callback.onFileSelected(file);
            if (!ThemeListPanel.tamperFlag) {
                return;
            }
        }
        callback.onCancelled();
    }

    public void showInvalidLogoError(final OperationListener callback) {
        // Shares the title key strings[1] with showMissingLogoError; only the message key differs.
        JOptionPane.showMessageDialog(owner, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    private static final String strings[];

    /**
     * A one-char input has its char XORed with a fixed mask, and longer inputs come back unchanged
     * for decode to process.
     */
    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char) (ac[0] ^ 0x40);
        return ac;
    }

    // Decodes an XOR-obfuscated string constant
    private static String decode(char ac[]) {
        // ac1 aliases the caller's array, so the XOR rewrites it in place. Each char is XORed with
        // one of five keys chosen by its index mod 5, so index 5 reuses the key of index 0.
        // Interning makes equal results share one String.
        char ac1[] = ac;
        int i = ac1.length;
        for (int j = 0; i > j; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 9;
                    break;

                case 1:
                    key = 24;
                    break;

                case 2:
                    key = 84;
                    break;

                case 3:
                    key = 60;
                    break;

                default:
                    key = 64;
                    break;
            }
            ac1[j] = (char) (ac1[j] ^ key);
        }

        return (new String(ac1)).intern();
    }
}
