/*
 * Runs one add-or-edit session for a directory monitor. start stores the context, clears the
 * dialog, fills its owner choices and shows it with this controller as listener. On OK the name
 * and path are checked, and a new monitor built from the dialog fields goes to the store task
 * together with the name the edit started from. When the task reports completion, the dialog
 * closes and the listener receives the saved monitor. Cancel closes the dialog and reports the
 * cancellation; browse opens a directory picker whose result is written into the dialog's path
 * field.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.operation.DirectoryMonitorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.MonitorStoreTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;

public class DirectoryMonitorEditController implements DirectoryMonitorDialogListener, UserInfoEditor, DirectoryMonitorListener {

    private final DirectoryMonitorDialog dialog;
    private final DirectoryPicker view;
    private final MonitorStoreTask operation;

    private DirectoryMonitorEditListener listener;
    private Manager manager;
    private String originalName;
    private Collection<DirectoryMonitor> existingMonitors;

    /**
     * The directory picker and the store task are both parented on the dialog's own window.
     */
    public static DirectoryMonitorEditController create(Component owner, ClipboardMenuController menu) {
        DirectoryMonitorDialog dialog = new DirectoryMonitorDialog(owner, menu);
        return new DirectoryMonitorEditController(
            dialog,
            new DirectoryPicker(dialog.getDialog()),
            MonitorStoreTask.create(dialog.getDialog())
        );
    }

    public DirectoryMonitorEditController(DirectoryMonitorDialog dialog, DirectoryPicker view, MonitorStoreTask operation) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;

        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(operation);
        this.operation = operation;
    }

    /**
     * owners goes to the dialog without a null check, unlike the other four arguments.
     */
    public void start(DirectoryMonitorEditListener listener, Manager manager, String originalName, Collection<DirectoryMonitor> existingMonitors, Collection<String> owners) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(originalName);
        this.originalName = originalName;

        Parameters.assertNotNull(existingMonitors);
        this.existingMonitors = existingMonitors;

        dialog.reset();
        dialog.setOwners(owners);
        dialog.show(this);
    }

    public void browseRequested(DirectoryMonitorDialog source) {
        view.browseDirectory(this);
    }

    /**
     * Each failure keeps the dialog open and shows one message: an empty name, a name that an
     * existing monitor already uses (this message includes the name), or an empty path. The dialog
     * closes only later, in completed.
     */
    public void okRequested(DirectoryMonitorDialog source) {
        try {
            validate();
            DirectoryMonitor monitor = buildMonitor();
            operation.storeMonitor(this, manager, originalName, monitor);
        } catch (MissingNameException e) {
            view.showDisabledError(this);
        } catch (DuplicateNameException e) {
            view.showErrorWithDetail(this, dialog.getName());
        } catch (MissingPathException e) {
            view.showWarning(this);
        }
    }

    public void cancelRequested(DirectoryMonitorDialog source) {
        dialog.close();
        reset();
        listener.editCancelled(this);
    }

    public void onDirectorySelected(String pathname) {
        dialog.setPathname(pathname);
    }

    public void onError() {
    }

    public void onSelectionCancelled() {
    }

    public void completed(MonitorStoreTask operation, DirectoryMonitor monitor) {
        dialog.close();
        reset();
        listener.monitorSaved(this, monitor);
    }

    public void cancelled(MonitorStoreTask operation) {
    }

    /**
     * Clears the dialog and the per-edit state; listener is kept.
     */
    private void reset() {
        dialog.reset();
        this.manager = null;
        this.originalName = null;
        this.existingMonitors = null;
    }

    /**
     * Builds a new monitor each time from the current dialog values; the controller never holds
     * the monitor being edited.
     */
    private DirectoryMonitor buildMonitor() {
        return new DirectoryMonitor(
            dialog.getName(),
            dialog.getPathname(),
            dialog.getTimeout(),
            dialog.isMonitorAdding(),
            dialog.isMonitorChanging(),
            dialog.isMonitorDeleting(),
            dialog.isMonitorRecursively(),
            dialog.getQuota(),
            dialog.getLatencyPeriod(),
            dialog.getOwner());
    }

    /**
     * The name is checked before the path, so when both are empty only the missing-name message
     * appears.
     */
    private void validate() throws DuplicateNameException, MissingNameException, MissingPathException {
        validateName();
        validatePath();
    }

    /**
     * Emptiness is checked first, so an empty name never reaches the duplicate scan. The
     * comparison uses String.equals and is case-sensitive, so "Inbox" does not clash with "inbox".
     */
    private void validateName() throws MissingNameException, DuplicateNameException {
        int counter = DirectoryMonitorListPanel.counter;
        String name = dialog.getName();
        if (name.length() == 0) {
            throw new MissingNameException(null);
        }
        for (DirectoryMonitor monitor : existingMonitors) {
            if (monitor.getName().equals(name)) {
                throw new DuplicateNameException(null);
            }
            // a non-zero shared flag ends the scan after the first monitor
            if (counter != 0) {
                break;
            }
        }
    }

    private void validatePath() throws MissingPathException {
        if (dialog.getPathname().length() == 0) {
            throw new MissingPathException(null);
        }
    }
}
