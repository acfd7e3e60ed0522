/*
 * Connects the file-store datastore tab to its host. It fills the view from a
 * FileStoreServiceDescriptor and answers the view's browse, variables, submit and refresh calls.
 * On submit it builds a new FileStoreServiceDescriptor from the typed path and passes it to the
 * DomainEventHandler. open must run before submit or notifyComplete, because both use the callback
 * that open stores and that cancel clears. Directory picking, the error dialog and variable
 * picking go to FileChooserHelper and VariableSelector, which call back through the listener
 * interfaces this class implements.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.file;

import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelector;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class FileStoreDatastorePresenter implements ServiceDomainView, FileStoreViewListener, FileChooserListener, VariableSelectorListener {

    /**
     * The two names handed to the variable selector each time the variables button acts.
     */
    private static final String[] variableNames = {
            decode(toXorChars("")),
            decode(toXorChars(""))
    };
    /**
     * Path text shown when there is no file-store descriptor, or when the counter is nonzero.
     */
    private static final String defaultText = decode(toXorChars(""));

    private final FileStoreDatastoreView settings;
    /**
     * Given the view each time a file-store descriptor's directory is shown.
     */
    private final DomainSelectionListener dirPicker;
    private final FileChooserHelper helper;
    private final VariableSelector variableController;

    private DomainEventHandler callback;
    private ServiceDescriptor descriptor;

    /**
     * Both dialogs are parented to the same component; the public constructor lets callers pass
     * their own helper and selector instead.
     */
    public static FileStoreDatastorePresenter create(Component parent, FileStoreDatastoreView settings, DomainSelectionListener dirPicker) {
        return new FileStoreDatastorePresenter(settings, dirPicker, new FileChooserHelper(parent), VariableSelector.create(parent));
    }

    public FileStoreDatastorePresenter(FileStoreDatastoreView settings, DomainSelectionListener dirPicker, FileChooserHelper helper, VariableSelector variableController) {
        Parameters.assertNotNull(settings);
        this.settings = settings;

        Parameters.assertNotNull(dirPicker);
        this.dirPicker = dirPicker;

        Parameters.assertNotNull(helper);
        this.helper = helper;

        Parameters.assertNotNull(variableController);
        this.variableController = variableController;
    }

    /**
     * Of the arguments, only the callback and the descriptor are kept; a null descriptor makes the
     * view show the default text.
     */
    public void open(DomainEventHandler callback, Manager manager, DomainContext context, String jobGuid, DomainLists domainLists, ServiceDescriptor descriptor) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        this.descriptor = descriptor;

        populateView();
        this.settings.setListener(this);
    }

    public void showService(ServiceDescriptor service) {
        descriptor = service;
        populateView();
    }

    public void close() {
    }

    /**
     * After cancel, open has to run again before submit or notifyComplete can reach the host.
     */
    public void cancel() {
        callback = null;
        descriptor = null;
    }

    public void browse() {
        helper.browse(this);
    }

    /**
     * Opens the variable selector, not an error dialog; the chosen variable arrives in
     * onVariableSelected.
     */
    public void showError() {
        variableController.show(this, variableNames);
    }

    /**
     * An empty path skips building the descriptor and shows the error dialog, whose completion
     * reaches the host through notifyComplete as onOpen instead of onOpenWithService.
     */
    public void submit() {
        try {
            validateInput();

            ServiceDescriptor serviceDescriptor = createDescriptor();

            callback.onOpenWithService(this, serviceDescriptor);
        } catch (EmptyPathException e) {
            helper.reportError(this);
        }
    }

    public void refresh() {
        populateView();
    }

    /**
     * The variable is wrapped by RegexFunctions.wrap and inserted into whichever text component
     * the view last recorded as focused.
     */
    public void onVariableSelected(VariableSelector variableSelector, String variable) {
        settings.insertText(RegexFunctions.wrap(variable));
    }

    public void onCancelled(VariableSelector variableSelector) {
    }

    /**
     * Called by FileChooserHelper with the absolute path of the approved directory.
     */
    public void setPath(String directory) {
        settings.setPath(directory);
    }

    public void onHide() {
    }

    /**
     * Reached from reportError after the error dialog closes.
     */
    public void notifyComplete() {
        callback.onOpen(this);
    }

    /**
     * A file-store descriptor's directory is shown and dirPicker is told, but the path is kept
     * only while the counter is 0; otherwise it is overwritten with the default text.
     */
    private void populateView() {
        if (descriptor instanceof FileStoreServiceDescriptor) {
            FileStoreServiceDescriptor jDescriptor = (FileStoreServiceDescriptor) descriptor;
            settings.setPath(jDescriptor.getDirectory());
            dirPicker.onSelect(settings);
            if (FileStoreDatastoreView.counter == 0) {
                return;
            }
        }
        settings.setPath(defaultText);
    }

    private ServiceDescriptor createDescriptor() {
        return new FileStoreServiceDescriptor(settings.getPath());
    }

    private void validateInput () throws EmptyPathException {
        checkNotEmpty();
    }

    /**
     * Only a zero-length path fails, so a path of spaces passes.
     */
    private void checkNotEmpty() throws EmptyPathException {
        if (settings.getPath().length() == 0) {
            throw new EmptyPathException(null);
        }
    }

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        char[] ret = chars;
        if (ret.length < 2) {
            // A one-char input also has its first char XORed with 15 before decode runs.
            ret[0] ^= 15;
        }
        return ret;
    }

    private static String decode(char[] input) {
        char[] chars = input;
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            // Same cycling XOR as the other classes with keys 63, 79, 122, 34, 15; index 3 gives 3
            // % 5 = 3, so the key is 34.
            chars[i] ^= switch (i % 5) {
                case 0 -> 63;
                case 1 -> 79;
                case 2 -> 122;
                case 3 -> 34;
                default -> 15;
            };
        }
        return new String(chars).intern();
    }
}
