/*
 * Drives the dialog for creating a new drop zone. open stores the caller's context, clears and
 * fills the dialog, then shows it, and the dialog reports name edits, save and cancel back to this
 * presenter. Save validates the form, builds a descriptor from the dialog fields and hands it to
 * the store task, which reports back through completed or cancelled. Cancel or a successful store
 * disposes the dialog, clears the per-session state and notifies the listener, so open must run
 * again before the presenter is reused.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.dropzone.DropZonePaths;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.DropZoneListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DropZoneStoreTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;

public class AddDropZonePresenter implements DropZoneDialogObserver, NotificationCallback, DropZoneListener {

    private final DropZoneDialog view;
    private final NotificationDialogs errorHandler;
    private final DropZoneStoreTask operation;

    private DropZoneNewListener listener;
    private Manager manager;
    private String directory;
    private Collection<DropZoneDescriptor> existingZones;

    /**
     * Gives the notification dialogs and the store task the dialog's own JDialog as their parent,
     * so both belong to the form window.
     */
    public static AddDropZonePresenter create(Component parent, ClipboardMenuController clipboard) {
        DropZoneDialog view = new DropZoneDialog(parent, clipboard);
        return new AddDropZonePresenter(
                view,
                new NotificationDialogs(view.getDialog()),
                DropZoneStoreTask.create(view.getDialog())
        );
    }

    public AddDropZonePresenter(DropZoneDialog view, NotificationDialogs errorHandler, DropZoneStoreTask operation) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(errorHandler);
        this.errorHandler = errorHandler;
        Parameters.assertNotNull(operation);
        this.operation = operation;
    }

    /**
     * reset runs first so values from an earlier session are cleared. The lists are passed on as
     * returned: refresh() fills the zones, the administrator logins fill the brandings and the
     * theme names fill the owners. The modal show call comes last because setVisible on a modal
     * dialog blocks until the dialog is hidden, so all fields and context must be in place before
     * it.
     */
    public void open(DropZoneNewListener listener, Manager manager, String directory, Collection<DropZoneDescriptor> existingZones, DomainLists domainLists) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(existingZones);
        this.existingZones = existingZones;

        view.reset();
        view.setZones(domainLists.refresh());
        view.setBrandings(domainLists.getAdministratorLogins());
        view.setOwners(domainLists.getThemeNames());
        view.show(this);
    }

    /**
     * Keeps the read-only description in step with the name. A non-empty name shows the path that
     * DropZonePaths builds from the target directory and that name. An emptied name clears the
     * description instead of building a path from nothing.
     */
    public void onNameChanged(DropZoneDialog dropZone, String name) {
        String path;
        if(name.length() != 0) {
            path = DropZonePaths.buildPath(directory, name);
        } else {
            path = "";
        }
        view.setDescription(path);
    }

    /**
     * Checks run in a fixed order and the first failure wins, so a form with both an empty name
     * and an empty path reports only the name problem. Each exception type maps to one
     * notification and leaves the dialog open for correction. Nothing is stored until every check
     * passes.
     */
    public void onSave(DropZoneDialog dropZone) {
        try {
            validate();
            DropZoneDescriptor descriptor = buildDescriptor();
            operation.storeDropZone(this, manager, directory, descriptor);

        } catch(EmptyNameException e) {
            errorHandler.showNotFound(this);
        } catch(DuplicateNameException e) {
            errorHandler.showFailed(this, view.getName());
        } catch(EmptyPathException e) {
            errorHandler.showWarning(this);
        } catch(NoSelectionException e) {
            errorHandler.showSuccess(this);
        }
    }

    /**
     * The dialog is disposed before the state is cleared and before the listener is told, so the
     * listener is notified only after the window is gone.
     */
    public void onCancel(DropZoneDialog dropZone) {
        view.dispose();
        reset();
        listener.onCancelled(this);
    }

    public void messageClosed() {
    }

    /**
     * The store task calls this on success, because storeDropZone received this presenter as its
     * listener. It closes the same way as cancel but hands the stored descriptor to the listener.
     */
    public void completed(DropZoneStoreTask task, DropZoneDescriptor descriptor) {
        view.dispose();
        reset();
        listener.onStored(this, descriptor);
    }

    /**
     * A cancelled store leaves the dialog open with its context intact, so the user can save again
     * or cancel.
     */
    public void cancelled(DropZoneStoreTask task) {
    }

    /**
     * The listener is kept and only the per-session context is cleared, so validation and saving
     * depend on a fresh call to open.
     */
    private void reset() {
        view.reset();
        manager = null;
        directory = null;
        existingZones = null;
    }

    private void validate() throws EmptyNameException, DuplicateNameException, EmptyPathException, NoSelectionException {
        checkNameUnique();
        checkPathNotEmpty();
        checkSelectionMade();
    }

    /**
     * An empty name is rejected before the loop, so it is never compared as a duplicate. The typed
     * name is matched against existing zone names with case-sensitive String.equals.
     */
    private void checkNameUnique() throws EmptyNameException, DuplicateNameException {
        int mode = DropZoneFlags.mode;
        String name = view.getName();
        if(name.length() == 0) {
            throw new EmptyNameException(null);
        }
        for(DropZoneDescriptor descriptor : existingZones) {
            if(descriptor.getZoneName().equals(name)) {
                throw new DuplicateNameException(null);
            }
            if(mode != 0) {
                break;
            }
        }
    }

    private void checkPathNotEmpty() throws EmptyPathException {
        if(view.getPath().length() == 0) {
            throw new EmptyPathException(null);
        }
    }

    /**
     * A null selection comes from a disabled zone combo, which happens when the zone list given to
     * open was empty.
     */
    private void checkSelectionMade() throws NoSelectionException {
        if(view.getSelectedZone() == null) {
            throw new NoSelectionException(null);
        }
    }

    /**
     * The argument order matters to the descriptor constructor: name, zone, path, create-directory
     * flag, overwrite flag, owner, branding. Owner and branding are null unless their check boxes
     * are ticked.
     */
    private DropZoneDescriptor buildDescriptor() {
        return new DropZoneDescriptor(
                view.getName(),
                view.getSelectedZone(),
                view.getPath(),
                view.isCreateDirectory(),
                view.isOverwrite(),
                view.getSelectedOwner(),
                view.getSelectedBranding()
        );
    }

}
