/*
 * Drives the dialog for editing an existing drop zone. open keeps the caller's context and the
 * original descriptor, fills the dialog's choice lists and current values from them, and shows it.
 * OK validates the directory and account, builds a new descriptor that keeps the original zone
 * name, and passes it to the store task. The task's completed callback closes the dialog and
 * reports the stored descriptor to the listener. Cancel closes and reports without storing. Both
 * paths clear the session state, so open must run again before reuse.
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

public class EditDropZonePresenter implements DropZoneDialogListener, DialogCallback, DropZoneListener {

    private final EditDropZoneDialog view;
    private final ErrorDialogs errorHandler;
    private final DropZoneStoreTask operation;

    private DropZoneDeleteListener listener;
    private Manager manager;
    private String directory;
    private DropZoneDescriptor descriptor;

    public static EditDropZonePresenter create(Component parent, ClipboardMenuController clipboard) {
        EditDropZoneDialog view = new EditDropZoneDialog(parent, clipboard);
        return new EditDropZonePresenter(
                view,
                new ErrorDialogs(view.getDialog()),
                DropZoneStoreTask.create(view.getDialog())
        );
    }

    public EditDropZonePresenter(EditDropZoneDialog view, ErrorDialogs errorHandler, DropZoneStoreTask operation) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(errorHandler);
        this.errorHandler = errorHandler;
        Parameters.assertNotNull(operation);
        this.operation = operation;
    }

    /**
     * The order is fixed: clear the dialog, fill the choice lists, copy the current values in, and
     * show last, so the dialog opens fully populated.
     */
    public void open(DropZoneDeleteListener listener, Manager manager, String directory, DropZoneDescriptor descriptor, DomainLists domainLists) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        view.reset();
        view.setAccountNames(domainLists.refresh());
        view.setOwnerNames(domainLists.getAdministratorLogins());
        view.setBrandingNames(domainLists.getThemeNames());
        populateView();
        view.show(this);
    }

    /**
     * Only the first failing check is reported, each to its own error dialog, and the dialog stays
     * open. The local descriptor shadows the field, which still holds the original until reset.
     */
    public void okPressed(EditDropZoneDialog dropZone) {
        try {
            validate();
            DropZoneDescriptor descriptor = buildDescriptor();
            operation.storeDropZone(this, manager, directory, descriptor);
        } catch(EmptyDirectoryException e) {
            errorHandler.showUnavailable(this);
        } catch(NoAccountException e) {
            errorHandler.showInvalid(this);
        }
    }

    public void cancelPressed(EditDropZoneDialog dropZone) {
        view.dispose();
        reset();
        listener.onCancelled(this);
    }

    public void messageClosed() {
    }

    public void completed(DropZoneStoreTask task, DropZoneDescriptor descriptor) {
        view.dispose();
        reset();
        listener.onStored(this, descriptor);
    }

    public void cancelled(DropZoneStoreTask task) {
    }

    /**
     * The title shows the zone name. The zone-name field shows the path that DropZonePaths builds
     * from the directory and that name, not the bare name. The create-directory and overwrite
     * flags are shown in the subdirectories and hidden-files controls.
     */
    private void populateView() {
        view.setTitle(descriptor.getZoneName());
        view.setAccountName(descriptor.getAccountName());
        view.setVirtualZoneDirectory(descriptor.getVirtualZoneDirectory());
        view.setSubdirectoriesIncluded(descriptor.isCreateDirectoryIfNotExists());
        view.setHiddenFilesIncluded(descriptor.isOverwriteFileIfExists());
        view.setUrlBrandingName(descriptor.getUrlBrandingName());
        view.setOwner(descriptor.getOwner());
        view.setZoneName(DropZonePaths.buildPath(directory, descriptor.getZoneName()));
    }


    /**
     * The listener is kept. The context and the original descriptor are cleared, and
     * buildDescriptor depends on that descriptor.
     */
    private void reset() {
        view.reset();
        manager = null;
        directory = null;
        descriptor = null;
    }

    /**
     * Only the directory and the account are checked. The zone name comes from the original
     * descriptor, not from the view, so nothing here tests it.
     */
    private void validate() throws EmptyDirectoryException, NoAccountException {
        checkNameNotEmpty();
        checkSelectionMade();
    }

    /**
     * Tests the virtual zone directory field, not the zone name.
     */
    private void checkNameNotEmpty() throws EmptyDirectoryException {
        if(view.getVirtualZoneDirectory().length() == 0) {
            throw new EmptyDirectoryException(null);
        }
    }

    private void checkSelectionMade() throws NoAccountException {
        if(view.getAccountName() == null) {
            throw new NoAccountException(null);
        }
    }

    /**
     * The zone name comes from the original descriptor, and every other value is read back from
     * the view. The subdirectories and hidden-files flags fill the create-directory and overwrite
     * positions, mirroring populateView, so unchanged fields keep their values.
     */
    private DropZoneDescriptor buildDescriptor() {
        return new DropZoneDescriptor(
                descriptor.getZoneName(),
                view.getAccountName(),
                view.getVirtualZoneDirectory(),
                view.isSubdirectoriesIncluded(),
                view.isHiddenFilesIncluded(),
                view.getUrlBrandingName(),
                view.getOwner()
        );
    }

}
