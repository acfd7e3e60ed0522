/*
 * Shows error dialogs and file choosers over a parent component, using its own Resources bundle
 * named by a table entry. The three choose methods share one shape: they build a JFileChooser with
 * a title and a selection mode, start it in lastDirectory when one is set, and on approval write
 * the absolute path into the ValueSource. lastDirectory is per-instance state carried between
 * calls, so one context reused across dialogs reopens where the previous choice was made.
 * notifyController runs on the host whenever the dialog is not approved, and also after an
 * approved choice while quickMode is set.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class PanelContext {

    private final Component parent;
    private final Resources resources;
    /**
     * Stays null until the first approved choice. File choices store the chosen file's parent, and
     * directory choices store the directory itself.
     */
    private File lastDirectory;

    private static final String[] texts = {
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
    };

    public PanelContext(Component parent) {
        this.parent = parent;
        resources = new Resources(texts[5]);
    }

    public void showError(String msg) {
        // The message comes from a resource lookup that takes msg as an argument, the title comes
        // from a separate key, and ERROR_MESSAGE selects the error icon.
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(texts[1], msg),
                resources.getString(texts[0]),
                JOptionPane.ERROR_MESSAGE
        );
    }

    public void chooseAny(ValueSource host) {
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle(resources.getString(texts[4]));
        jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // While lastDirectory is null, the chooser keeps its own default start directory.
        if (lastDirectory != null) {
            jfc.setCurrentDirectory(lastDirectory);
        }

        // showOpenDialog blocks until the dialog closes and returns APPROVE_OPTION only when a
        // selection is confirmed.
        if (jfc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            final File file = jfc.getSelectedFile();
            // getParentFile returns null for a filesystem root, and the null check above then
            // falls back to the default start directory on the next call.
            lastDirectory = file.getParentFile();
            host.setValue(file.getAbsolutePath());
            // When quickMode is off, an approved choice ends here after setValue, so
            // notifyController runs only for a dialog that was not approved.
            if (!BaseTriggerPanel.quickMode) {
                return;
            }
        }
        host.notifyController();
    }

    public void chooseFile(ValueSource host) {
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle(resources.getString(texts[3]));
        // FILES_ONLY keeps directories from being accepted as the selection, although the user can
        // still navigate through them.
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (lastDirectory != null) {
            jfc.setCurrentDirectory(lastDirectory);
        }
        if (jfc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            final File file = jfc.getSelectedFile();
            lastDirectory = file.getParentFile();
            host.setValue(file.getAbsolutePath());
            if (!BaseTriggerPanel.quickMode) {
                return;
            }
        }
        host.notifyController();
    }

    public void chooseDirectory(ValueSource host) {
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle(resources.getString(texts[2]));
        // DIRECTORIES_ONLY lets only folders be confirmed.
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (lastDirectory != null) {
            jfc.setCurrentDirectory(lastDirectory);
        }

        if (jfc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            final File file = jfc.getSelectedFile();
            // The chosen directory itself is stored, so the next chooser opens inside it rather
            // than beside it.
            lastDirectory = file;
            host.setValue(file.getAbsolutePath());
            if (!BaseTriggerPanel.quickMode) {
                return;
            }
        }
        host.notifyController();
    }

    private static char[] xorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x4a;
        }
        return arr;
    }

    // XOR-decodes an obfuscated string with a five-value key cycle
    private static String decodeChars(char[] arr) {
        int c;
        for (int i = 0, n = arr.length; i < n; i++) {
            // For example, index 2 gives 2 % 5 = 2 and selects key 2.
            arr[i] ^= (c = i % 5) != 0 ? (
                    c != 1 ? (
                            c != 2 ? (
                                    c != 3 ? ('J') : (22)
                            ) : (2)
                    ) : (94)
            ) : (31);
        }
        return new String(arr).intern();
    }
}
