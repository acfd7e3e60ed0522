/*
 * Lets the user pick a directory in a JFileChooser and reports either its absolute path or a
 * cancel to a FileSelectionListener, so each call reaches exactly one of the two. The last
 * approved directory is kept per instance, and the next chooser opens there.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class FileSelector {

    private final Component parent;
    private final Resources resources;
    private File lastDirectory;

    public FileSelector(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[1]);
    }

    public void chooseFile(FileSelectionListener listener) {
        // A new chooser is created on every call, so lastDirectory is the only state that carries
        // over.
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(resources.getString(strings[0]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // On the first call, or after only cancels, the chooser opens in its default directory.
        if (lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }

        // Any result other than approval, such as cancel, closing or an error, ends in onCancel.
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            // Stored before the listener is notified, so a chooser opened from inside the callback
            // already starts in this directory.
            lastDirectory = chooser.getSelectedFile();
            listener.onFileChosen(lastDirectory.getAbsolutePath());

            return;
        }
        listener.onCancel();
    }
    
    
    private static final String[] strings = {
        decode(prepare("")),
        decode(prepare(""))
    };
     
    /**
     * A one-character literal has that character XORed with 54 before decode applies its own key;
     * longer literals pass through unchanged.
     */
    private static char[] prepare (final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)((int)chars[0] ^ 54);
        }
        return chars;
    }
    
    // XOR-decodes an entry of the string table with a repeating five-value key
    private static String decode(final char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] = (char)((int)chars[i] ^ decodeCharAt(i));
        }
        return new String(chars).intern();
    }
    
    /**
     * Position modulo 5 picks the key 14, 30, 37, 55 or 54, so position 6 gives 6 % 5 = 1 and key
     * 30.
     */
    private static int decodeCharAt(final int i) {
        switch (i % 5) {
            case 0:
                return 14;
            case 1:
                return 30;
            case 2:
                return 37;
            case 3:
                return 55;
            case 4:
            default:
                return 54;
        }
    }
}
