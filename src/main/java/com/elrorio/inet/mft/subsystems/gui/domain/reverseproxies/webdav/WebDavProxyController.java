/*
 * Mediates between an editing dialog, its message dialogs, a credentials prompt and two background
 * tasks to edit one remote resource descriptor. handle() stores the caller's callback, manager,
 * remote path and descriptor, fills the form from the descriptor and opens the dialog. The button
 * callbacks then validate the form, rebuild a descriptor from its fields and start a task; when
 * the built descriptor reports getUsingCredentials, the credentials prompt is shown first.
 * Completion of the StoreReverseProxyTask, or cancel, closes the dialog, clears the per-edit state
 * and reports to the callback. The state set by handle() must be present before any dialog
 * callback runs.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.CredentialsDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.CredentialsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.RemoteResourceHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ReverseProxyCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.ResourceDescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreReverseProxyTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

public class WebDavProxyController implements RemoteResourceHandler, ProxyDialogListener, ProxyCallback, CredentialsListener, TestReverseProxyListener, ResourceDescriptorListener {

    private final WebDavProxyDialog dialog;
    private final WebDavDialogs navigator;
    private final CredentialsDialog credentialsPresenter;

    /**
     * Started on the save path, either directly or after the credentials prompt is confirmed; its
     * completion callbacks below do nothing.
     */
    private final TestReverseProxyTask saveOperation;
    /**
     * Started on the test path together with the remote path; its completion is what closes the
     * dialog and reports to the callback.
     */
    private final StoreReverseProxyTask testOperation;

    /**
     * Not cleared by reset(), so onCancelClicked and the store completion can still report after
     * the other fields are cleared.
     */
    private ReverseProxyCallback callback;
    private Manager manager;
    private String remotePath;
    /**
     * Holds the descriptor given to handle() until a save with credentials replaces it with the
     * freshly built one, which onConfirm then submits; buildDescriptor reads only its name.
     */
    private WebDavResourceDescriptor descriptor;

    /**
     * The dialog is built first because every other collaborator is parented on its JDialog.
     */
    public static WebDavProxyController create(Component parent, ClipboardMenuController clipboardController) {

        WebDavProxyDialog dialog =  new WebDavProxyDialog(parent, clipboardController);
        WebDavDialogs navigator = new WebDavDialogs(dialog.getDialog());
        CredentialsDialog credentialsPresenter = new CredentialsDialog(dialog.getDialog(), clipboardController);
        TestReverseProxyTask saveOperation = TestReverseProxyTask.create(dialog.getDialog());
        StoreReverseProxyTask testOperation = StoreReverseProxyTask.create(dialog.getDialog());

        return new WebDavProxyController(dialog, navigator, credentialsPresenter, saveOperation, testOperation);
    }

    public WebDavProxyController(WebDavProxyDialog dialog, WebDavDialogs navigator, CredentialsDialog credentialsPresenter, TestReverseProxyTask saveOperation, StoreReverseProxyTask testOperation) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(navigator);
        this.navigator = navigator;
        Parameters.assertNotNull(credentialsPresenter);
        this.credentialsPresenter = credentialsPresenter;
        Parameters.assertNotNull(saveOperation);
        this.saveOperation = saveOperation;
        Parameters.assertNotNull(testOperation);
        this.testOperation = testOperation;
    }

    /**
     * Entry point for one edit. The cast makes a descriptor of any other RemoteResourceDescriptor
     * type fail with ClassCastException. reset() runs before populateView() because some setters
     * leave fields untouched, such as an empty username or a null log directory, so values from a
     * previous edit would otherwise remain.
     */
    public void handle(ReverseProxyCallback callback, Manager manager, String remotePath, RemoteResourceDescriptor remoteDescriptor) {

        Parameters.assertNotNull(callback);
        this.callback = callback;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;

        Parameters.assertNotNull(remoteDescriptor);
        this.descriptor = (WebDavResourceDescriptor) remoteDescriptor;

        this.dialog.reset();
        populateView();

        // Called last: the dialog is modal, so showing it inside open() blocks this call until the
        // dialog is hidden or disposed.
        dialog.open(this);
    }

    public void onWindowOpened(WebDavProxyDialog dialog) {
        navigator.browseDirectory(this);
    }

    /**
     * Validation failures are reported through the navigator and start nothing. The built
     * descriptor is kept in this.descriptor only when it reports using credentials, so onConfirm
     * can submit it after the prompt. Otherwise it goes straight to saveOperation, and
     * this.descriptor keeps the one from handle().
     */
    public void onSaveClicked(WebDavProxyDialog dialog) {

        try {
            validate();
            WebDavResourceDescriptor descriptor = buildDescriptor();
            if (descriptor.getUsingCredentials()) {
                this.descriptor = descriptor;
                credentialsPresenter.clearFields();
                credentialsPresenter.open(this);
            } else {
                saveOperation.begin(this, manager, descriptor);
            }
        } catch (MissingHostException missingHost) {
            navigator.showMissingDirectoryError(this);
        } catch (InvalidUsernameException invalidUsername) {
            navigator.showInvalidFieldError(this);
        }
    }

    /**
     * Never asks for credentials and passes remotePath along; a successful run reaches
     * onCompleted(StoreReverseProxyTask, ...), which ends the edit.
     */
    public void onTestClicked(WebDavProxyDialog dialog) {

        try {
            validate();
            WebDavResourceDescriptor descriptor = buildDescriptor();
            testOperation.startReverseProxyStore(this, manager, remotePath, descriptor);
        } catch (MissingHostException missingHost) {
            navigator.showMissingDirectoryError(this);
        } catch (InvalidUsernameException invalidUsername) {
            navigator.showInvalidFieldError(this);
        }
    }

    /**
     * Order matters: reset() clears the manager, path and descriptor, but callback survives it, so
     * the caller can still be told.
     */
    public void onCancelClicked(WebDavProxyDialog dialog) {
        this.dialog.close();
        reset();
        callback.onCancelled(this);
    }

    public void onHide() {

    }

    /**
     * Forwards to the dialog's log-directory setter: a non-null value fills the field and ticks
     * its checkbox, while null only unticks it.
     */
    public void setPrivateKeyPath(String logDirectory) {
        dialog.setLogDirectory(logDirectory);
    }

    public void onShow() {

    }

    public void onConfirm(CredentialsDialog dialog) {
        credentialsPresenter.close();
        saveOperation.begin(this, manager, this.descriptor);
    }

    /**
     * Closes only the prompt; the main dialog stays open, and a later Save rebuilds the descriptor
     * from the form.
     */
    public void onCancel(CredentialsDialog dialog) {
        credentialsPresenter.close();
    }

    public void onCompleted(TestReverseProxyTask task, ResourceDescriptor descriptor) {

    }

    public void onCancelled(TestReverseProxyTask task) {

    }

    /**
     * Ends the edit the same way as cancel, but hands the descriptor produced by the task to the
     * callback.
     */
    public void onCompleted(StoreReverseProxyTask task, ResourceDescriptor descriptor) {
        dialog.close();
        reset();
        callback.onCompleted(this, descriptor);
    }

    public void onCancelled(StoreReverseProxyTask task) {

    }

    /**
     * The timeout is not filled from the descriptor, so it keeps the value reset() left.
     */
    private void populateView() {
        dialog.setTitle(descriptor.getName());
        dialog.setHost(descriptor.getHost());
        dialog.setPort(descriptor.getPort());
        dialog.setUsername(descriptor.getUsername());
        dialog.setPassword(descriptor.getPassword());
        dialog.setPath(descriptor.getPath());
        dialog.setDomain(descriptor.getDomain());
        dialog.setUseSsl(descriptor.getUseSsl());
        // Only a NameDirectory ticks the box; buildDescriptor maps a ticked box back to a new
        // NameDirectory and anything else to NullDirectory.
        dialog.setNameDirectory(descriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory);
        dialog.setLogDirectory(descriptor.getLogDirectory());
    }

    /**
     * Reads every form value at call time. The name is the only value taken from the stored
     * descriptor, so that descriptor must be non-null here, as it is between handle() and reset().
     */
    private WebDavResourceDescriptor buildDescriptor() {

        // the flag after useSsl is set when no username is given (anonymous option selected)
        return new WebDavResourceDescriptor(
                descriptor.getName(),
                dialog.getHost(),
                dialog.getPort(),
                dialog.getPath(),
                dialog.getDomain(),
                dialog.getUsername(),
                dialog.getPassword(),
                dialog.getUseSsl(),
                dialog.getUsername() == null,
                dialog.getLogDirectory(),
                dialog.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.NullDirectory()
        );
    }

    /**
     * The host is checked before the username, so with an empty host and an empty username only
     * the missing-host error is shown.
     */
    private void validate() throws MissingHostException, InvalidUsernameException {
        validateName();
        validateUsername();
    }

    private void validateName() throws MissingHostException {
        if (dialog.getHost().length() == 0) {
            throw new MissingHostException();
        }
    }

    /**
     * A null username means the anonymous option is selected, and it passes. Example: with
     * credentials chosen and the field set to "", the check throws; with anonymous chosen,
     * getUsername() returns null and the check passes.
     */
    private void validateUsername() throws InvalidUsernameException {
        String username = dialog.getUsername();
        if (username != null && username.length() == 0) {
            throw new InvalidUsernameException();
        }
    }

    private void reset() {
        dialog.reset();
        manager = null;
        remotePath = null;
        descriptor = null;
    }
}
