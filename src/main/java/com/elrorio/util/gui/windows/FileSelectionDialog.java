/*
 * Static helpers that open a modal JFileChooser and return the chosen file or directory. Any
 * result other than approval becomes a CancellationException. getFile limits selection to files
 * and installs an ExtensionsFilter, while getDirectory limits it to directories. The private
 * constructor blocks creating instances.
 */
package com.elrorio.util.gui.windows;

import com.elrorio.util.CancellationException;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Displays modal file selection dialogs.
 *
 */
public class FileSelectionDialog {

    public static File getFile(Component parent, String title, String approveText, String description, String[] exts)
            throws CancellationException
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        // The mnemonic is the first character of approveText, so approveText must not be empty.
        chooser.setApproveButtonMnemonic(approveText.charAt(0));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new ExtensionsFilter(description, exts));
        // Pressing cancel, closing the window and a chooser error all return something other than
        // APPROVE_OPTION, so each of them ends in CancellationException.
        if (chooser.showDialog(parent, approveText) != JFileChooser.APPROVE_OPTION) {
            throw new CancellationException();
        }
        return chooser.getSelectedFile();
    }

    public static File getDirectory(Component parent, String title, String approveText) throws CancellationException {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setApproveButtonMnemonic(approveText.charAt(0));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showDialog(parent, approveText) != JFileChooser.APPROVE_OPTION) {
            throw new CancellationException();
        }
        return chooser.getSelectedFile();
    }

    private FileSelectionDialog() {
        super();
    }

    public static class ExtensionsFilter extends FileFilter {

        protected String description;
        protected String[] extensions;

        public ExtensionsFilter(String description, String[] extensions) {
            super();
            this.description = description;
            this.extensions = extensions;
        }

        /**
         * Directories always pass so the user can browse into them. A null extensions array
         * accepts every entry.
         */
        public boolean accept(File file) {
            return file.isDirectory()
                    || extensions == null
                    || file.isFile() && hasExtension(file.getName());
        }

        public String getDescription() {
            return description;
        }

        /**
         * The check is a case-sensitive endsWith with no dot added: "txt" matches "notes.txt" and
         * also "mytxt", but "TXT" does not match "a.txt".
         */
        protected boolean hasExtension(String name) {
        	boolean stop = StandardDialog.buttonBarToggle;
            for (String extension : extensions) {
                if (name.endsWith(extension)) {
                    return true;
                }
                if(stop){
                	break;
                }
            }
            return false;
        }

    }

}
