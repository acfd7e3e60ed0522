/*
 * Drives saving log search results to a file. start stores the manager and the source and target
 * names, then clears and shows the SaveFileDialog with this controller as its listener. Browse
 * goes through FileChooser, and an approved path is written into the dialog's field. OK rejects an
 * empty path with an error box; otherwise it starts a LogSearchResultTask. When that task
 * completes with the text, the text is encoded, written to the path in the field, and the dialog
 * closes, or the failure is shown. start must run before onOk, since the task reads the fields
 * that start sets.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchResultTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StringValueListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.io.File;

public class FileSaveController implements SaveDialogListener, FileSelectionListener, StringValueListener {

    /**
     * Passed as the load limit, so the result count is capped only at Integer.MAX_VALUE.
     */
    private static final int UNLIMITED = Integer.MAX_VALUE;

    private final SaveFileDialog dialog;

    private final FileChooser fileChooser;

    private final LogSearchResultTask operation;

    /**
     * Set by start; until then this and the two names are null.
     */
    private Manager manager;

    private String sourceName;

    private String targetName;

    /**
     * Charset name used by writeContent's getBytes, decoded once at class load.
     */
    private static final String encodedValue = xorDecode(toXorChars(""));

    /**
     * The chooser and the task both take the save dialog's JDialog as owner, so their windows are
     * parented to it rather than to the outer owner.
     */
    public static FileSaveController create(Component owner, ClipboardMenuController clipboardController) {
        final SaveFileDialog dialog = new SaveFileDialog(owner, clipboardController);
        return new FileSaveController(dialog, new FileChooser(dialog.getDialog()), LogSearchResultTask.create(dialog.getDialog()));
    }

    public FileSaveController(SaveFileDialog dialog, FileChooser fileChooser, LogSearchResultTask operation) {
        // Each dependency is checked before assignment, so a bad argument fails at construction,
        // not at first use.
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;

        Parameters.assertNotNull(fileChooser);
        this.fileChooser = fileChooser;

        Parameters.assertNotNull(operation);
        this.operation = operation;
    }

    public void start(Manager manager, String sourceName, String targetName) {
        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(sourceName);
        this.sourceName = sourceName;

        Parameters.assertNotNull(targetName);
        this.targetName = targetName;

        // The path is cleared before show because show blocks on the modal dialog; otherwise the
        // previous run's path would be visible.
        dialog.clearPath();
        dialog.show(this);
    }

    /**
     * The dialog parameter is ignored; the chosen path comes back through setFilePath.
     */
    public void onBrowse(SaveFileDialog dialog) {
        fileChooser.chooseFile(this);
    }

    public void onOk(SaveFileDialog dialog) {
        try {
            validatePath();
            // Runs only after validatePath passes; the loaded text arrives later in onCompleted2.
            operation.startLogSearchResultLoad(this, manager, sourceName, targetName, UNLIMITED);
        } catch (EmptyPathException e) {
            // The dialog stays open after the error box, so the user can enter a path and press OK
            // again.
            fileChooser.showMessage(this);
        }
    }

    /**
     * Closes the stored dialog; when start opened it, this is the same instance as the parameter.
     */
    public void onCancel(SaveFileDialog dialog) {
        this.dialog.close();
    }

    public void setFilePath(String path) {
        dialog.setPath(path);
    }

    /**
     * Nothing to do when the chooser is cancelled: the save dialog stays open with its current
     * path.
     */
    public void onClosed() {

    }

    /**
     * Called after an error box closes; the save dialog stays open.
     */
    public void onDismissed() {

    }

    /**
     * The dialog closes only after the write succeeds; any exception leaves it open and shows the
     * error detail.
     */
    public void onCompleted2(LogSearchResultTask task, String value) {
        try {
            writeContent(value);
            dialog.close();
        } catch (Exception e) {
            fileChooser.showErrorDetail(this, e);
        }
    }

    /**
     * A cancelled load leaves the dialog open and writes nothing.
     */
    public void onCancelled(LogSearchResultTask task) {

    }

    private void validatePath() throws EmptyPathException {
        // Only length zero counts as empty, so a path of three spaces passes and is handed to the
        // write.
        if (0 == dialog.getPath().length()) {
            throw new EmptyPathException(null);
        }
    }

    private void writeContent(String value) throws Exception {
        // The path is read from the field again at write time, so it reflects any edit made during
        // the load; java.io.File resolves a relative path against the working directory.
        IOTools.writeFile(value.getBytes(encodedValue), new File(dialog.getPath()));
    }

    /**
     * For input shorter than two chars, XORs the first char with a fixed mask; longer input comes
     * back unchanged.
     */
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x0059;
        }
        return chars;
    }

    /**
     * XORs each char in place with keys[i % 5] and returns the interned string.
     */
    private static String xorDecode(char[] chars) {
        char[] decoded = chars;
        int[] keys = {0x002F, 0x005A, 0x0016, 0x005A, 0x0059};
        for (int i = 0, k = decoded.length; i < k; i++) {
            decoded[i] ^= keys[i % keys.length];
        }
        return new String(decoded).intern();
    }

}
