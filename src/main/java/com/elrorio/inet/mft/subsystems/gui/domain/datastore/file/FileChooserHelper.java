/*
 * Shows the Swing dialogs used by the file-store datastore tab. One is an error dialog, after
 * which the listener is told the step is complete. The other is a directories-only chooser that
 * passes the chosen absolute path to the listener. Each instance remembers the last approved
 * directory, so the next browse opens there. The browse flow also reads and updates the static
 * counter in FileStoreDatastoreView. All dialog texts come from a Resources bundle whose name and
 * keys sit in a string table decoded when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.file;

import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileChooserHelper {

    /**
     * By use, index 0 names the resource bundle, 1 and 2 are the error dialog's message and title
     * keys, and 3 is the chooser title key.
     */
    private static final String[] strings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    private final Component component;
    private final Resources resources;
    /**
     * Null until the first approved browse, so the first chooser opens at its default directory.
     */
    private File lastDirectory;

    public FileChooserHelper(Component component) {
        this.component = component;
        resources = new Resources(strings[0]);
    }

    /**
     * The message dialog is modal, so notifyComplete only runs once the user dismisses it.
     */
    public void reportError(FileChooserListener listener) {
        JOptionPane.showMessageDialog(component,
                resources.getString(strings[1]),
                resources.getString(strings[2]),
                JOptionPane.ERROR_MESSAGE
        );
        listener.notifyComplete();
    }

    public void browse(FileChooserListener listener) {
        // The counter is read before the dialog opens, and the approve branch tests this snapshot
        // rather than the current value.
        int counterValue = FileStoreDatastoreView.counter;
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(strings[3]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }

        int result = chooser.showOpenDialog(component);
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedDir = chooser.getSelectedFile();
            lastDirectory = selectedDir;
            listener.setPath(selectedDir.getAbsolutePath());
            // On approval onHide fires only when the snapshot is nonzero; on cancel or a chooser
            // error it always fires.
            if (counterValue != 0) {
                listener.onHide();
            }
        } else {
            listener.onHide();
        }


        // After either branch, a nonzero breakRequested sets the counter to the snapshot plus one;
        // a snapshot of 0 gives 1, replacing any change made while the dialog was open.
        if (AbstractEvent.breakRequested != 0) {
           FileStoreDatastoreView.counter = ++counterValue;
        }
    }

    /**
     * The returned array is the one from toCharArray, and decode then changes it in place.
     */
    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        char[] ret = chars;
        if (ret.length < 2) {
            ret[0] ^= 94;
        }
        return ret;
    }

    private static String decode(char[] input) {
        char[] chars = input;
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            // Each char is XORed with a key that cycles through five values by index modulo 5;
            // index 7 gives 7 % 5 = 2, so the key is 100.
            chars[i] ^= switch (i % 5) {
                case 0 -> 68;
                case 1 -> 68;
                case 2 -> 100;
                case 3 -> 31;
                default -> 94;
            };
        }
        return new String(chars).intern();
    }
}
