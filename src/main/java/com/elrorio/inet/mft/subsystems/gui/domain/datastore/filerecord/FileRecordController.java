/*
 * Connects a FileRecordView to the domain framework for a store descriptor that holds one
 * directory path. open keeps the event handler and descriptor, fills the view, and only then
 * registers itself as the view's listener; showService and refresh fill the view again from the
 * stored descriptor. Browse and variable selection write text back into the view. confirm checks
 * that the path is non-empty, then builds a new FileRecordStoreServiceDescriptor and passes it to
 * the handler. On failure it shows an error dialog, and the dialog's callback calls the handler's
 * onOpen. confirm and onErrorShown both need a handler set by open and not since cleared by
 * cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord;

import com.elrorio.inet.mft.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelector;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class FileRecordController implements ServiceDomainView, FileRecordListener, FileChooserListener,
        VariableSelectorListener {

    /**
     * messages is passed unchanged to the variable selector; placeholder is written to the path
     * field whenever updateFields does not keep a directory.
     */
    private static final String[] messages = {decode(""), decode("")};
    private static final String placeholder = decode("");

    private final FileRecordView view;
    private final DomainSelectionListener binder;
    private final FileChooserHelper dialogs;
    private final VariableSelector variables;
    private DomainEventHandler listener;
    private ServiceDescriptor serviceDescriptor;

    /**
     * Builds the default chooser helper and variable selector from the same parent component; the
     * public constructor lets a caller supply other instances.
     */
    public static FileRecordController create(Component parentComponent, FileRecordView view,
                                              DomainSelectionListener binder) {
        return new FileRecordController(view, binder, new FileChooserHelper(parentComponent),
                VariableSelector.create(parentComponent));
    }

    /**
     * Each collaborator is asserted non-null before it is stored; listener and serviceDescriptor
     * stay null until open.
     */
    public FileRecordController(FileRecordView view, DomainSelectionListener binder, FileChooserHelper dialogs,
                                VariableSelector variables) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(binder);
        this.binder = binder;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(variables);
        this.variables = variables;
    }

    /*
     * ServiceDomainView implementation
     */
    @Override
    public void open(DomainEventHandler listener, Manager manager, DomainContext context, String instance, DomainLists lists, ServiceDescriptor serviceDescriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // The descriptor is not null-checked; updateFields treats null like any other descriptor
        // type and shows the placeholder.
        this.serviceDescriptor = serviceDescriptor;
        updateFields();
        view.setListener(this);
    }

    @Override
    public void showService(ServiceDescriptor serviceDescriptor) {
        this.serviceDescriptor = serviceDescriptor;
        updateFields();
    }

    @Override
    public void close() {
    }

    @Override
    public void cancel() {
        // Both calls that dereference listener, confirm's success path and onErrorShown, need a
        // new open after this.
        listener = null;
        serviceDescriptor = null;
    }

    /*
     * FileRecordListener implementation
     */
    @Override
    public void browse() {
        dialogs.browseDirectory(this);
    }

    @Override
    public void chooseFile() {
        variables.show(this, messages);
    }

    @Override
    public void confirm() {
        // The ValidationException is discarded and only the error dialog is shown; its callback
        // onErrorShown then calls listener.onOpen(this).
        try {
            validate();
            ServiceDescriptor descriptor = createDescriptor();
            listener.onOpenWithService(this, descriptor);
        } catch (ValidationException ignored) {
            dialogs.showError(this);
        }
    }

    @Override
    public void refresh() {
        updateFields();
    }

    /*
     * VariableSelectorListener implementation
     */
    @Override
    public void onVariableSelected(VariableSelector selector, String variable) {
        // The variable name is wrapped by RegexFunctions.wrap and inserted into whatever text
        // component the view last tracked, or nowhere if none.
        view.insertText(RegexFunctions.wrap(variable));
    }

    @Override
    public void onCancelled(VariableSelector selector) {
    }

    /*
     * FileChooserListener implementation
     */
    @Override
    public void setPath(String path) {
        view.setPath(path);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onErrorShown() {
        // Reached from FileChooserHelper.showError once the error dialog closes.
        listener.onOpen(this);
    }

    /*
     * Private methods
     */
    private void updateFields() {
        // A file-record descriptor copies its directory into the field and notifies the binder
        // with the view. It keeps that path only when FileRecordView.enabled is true; otherwise
        // execution falls through and the placeholder overwrites it. Any other descriptor,
        // including null, goes straight to the placeholder.
        if (serviceDescriptor instanceof FileRecordStoreServiceDescriptor) {
            FileRecordStoreServiceDescriptor fileRecordDescriptor = (FileRecordStoreServiceDescriptor) serviceDescriptor;
            view.setPath(fileRecordDescriptor.getDirectory());
            binder.onSelect(view);
            if (!FileRecordView.enabled) {
                return;
            }
        }
        view.setPath(placeholder);
    }

    private ServiceDescriptor createDescriptor() {
        // The raw field text is used as the directory, with no trimming or normalising.
        return new FileRecordStoreServiceDescriptor(view.getPath());
    }

    private void validate() throws ValidationException {
        checkNotEmpty();
    }

    private void checkNotEmpty() throws ValidationException {
        // Only zero length is rejected, so a path of a single space passes validation.
        if (view.getPath().length() == 0) {
            throw new ValidationException(null);
        }
    }

    /**
     * Same scheme as the helper's decode: a five-key XOR cycle chosen by index mod 5, with an
     * extra XOR on index 0 for arrays shorter than two chars, and the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '0';
        }
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= '<'; break;
                case 1: chars[i] ^= '!'; break;
                case 2: chars[i] ^= 'b'; break;
                case 3: chars[i] ^= 'X'; break;
                default: chars[i] ^= '0'; break;
            }
        }
        return new String(chars).intern();
    }

}
