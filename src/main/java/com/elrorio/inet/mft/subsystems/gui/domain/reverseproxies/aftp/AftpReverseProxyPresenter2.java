/*
 * Connects an AFTP reverse proxy dialog to background test and store tasks. handle records the
 * callback, manager, resource name and descriptor, fills the dialog and shows it with this
 * presenter as the listener. Test and save requests validate the dialog input, build a fresh
 * descriptor from it and start the matching task; when credentials are needed, a test first opens
 * a credentials dialog and onConfirm runs it. A completed store or a cancel disposes the dialog,
 * clears per-request state through reset and reports to the callback, so the state fields hold
 * meaning only between handle and one of those two endings.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor.SecurityMode;
import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.CredentialsDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.CredentialsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.RemoteResourceHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ReverseProxyCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreReverseProxyTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ResourceDescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Map;

public class AftpReverseProxyPresenter2 implements RemoteResourceHandler, DialogListener, BrowseCallbacks,
                                                CredentialsListener, TestReverseProxyListener,
                                                ResourceDescriptorListener {
    /**
     * Every SecurityMode constant is offered in the combo, in declaration order.
     */
    private static final SecurityMode[] SECURITY_MODES = SecurityMode.values();
    private static final Map<SecurityMode, Boolean> KEY_USAGE_MAP = AftpReverseProxyDescriptor.KEY_USAGE;

    private final AftpReverseProxyDialog dialog;
    private final AftpDialogs dialogs;
    private final CredentialsDialog credentialsDialog;
    private final TestReverseProxyTask testTask;
    private final StoreReverseProxyTask storeTask;

    /**
     * Not cleared by reset, so it keeps the last callback passed to handle.
     */
    private ReverseProxyCallback callback;
    private Manager manager;
    private String resourceName;
    private AftpReverseProxyDescriptor descriptor;

    /**
     * The helper dialogs and both tasks are all parented to the same window taken from the new
     * dialog.
     */
    public static AftpReverseProxyPresenter2 create(Component component, ClipboardMenuController clipboardMenuController) {
        AftpReverseProxyDialog dialog = new AftpReverseProxyDialog(component, clipboardMenuController);
        return new AftpReverseProxyPresenter2(dialog,
            new AftpDialogs(dialog.getDialog()),
            new CredentialsDialog(dialog.getDialog(), clipboardMenuController),
            TestReverseProxyTask.create(dialog.getDialog()),
            StoreReverseProxyTask.create(dialog.getDialog()));
    }

    public AftpReverseProxyPresenter2(AftpReverseProxyDialog dialog, AftpDialogs dialogs,
                                      CredentialsDialog credentialsDialog, TestReverseProxyTask testTask,
                                      StoreReverseProxyTask storeTask) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(credentialsDialog);
        this.credentialsDialog = credentialsDialog;
        Parameters.assertNotNull(testTask);
        this.testTask = testTask;
        Parameters.assertNotNull(storeTask);
        this.storeTask = storeTask;
    }

    // API

    @Override
    public void handle(ReverseProxyCallback callback, Manager manager, String resourceName, RemoteResourceDescriptor descriptor) {
        // Each argument is asserted non-null before it is stored. A descriptor that is not an
        // AftpReverseProxyDescriptor fails the cast with ClassCastException.
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(resourceName);
        this.resourceName = resourceName;
        Parameters.assertNotNull(descriptor);
        this.descriptor = (AftpReverseProxyDescriptor) descriptor;

        // Modes and the key-usage map are set before onSecurityModeChanged so the key controls can
        // be resolved, and the dialog is filled before it is shown.
        dialog.setSecurityModes(SECURITY_MODES, KEY_USAGE_MAP);
        dialog.onSecurityModeChanged();
        populateDialog();
        dialog.show(this);
    }

    // DialogListener API

    @Override
    public void keyBrowseRequested(AftpReverseProxyDialog source) {
        dialogs.browseKeyFile(this);
    }

    @Override
    public void directoryBrowseRequested(AftpReverseProxyDialog source) {
        dialogs.browseDirectory(this);
    }

    @Override
    public void testRequested(AftpReverseProxyDialog source) {
        try {
            validateInput();

            AftpReverseProxyDescriptor newDescriptor = createDescriptor();
            // Only this branch replaces the stored descriptor, because onConfirm later tests
            // whatever is stored there; the direct branch tests the new descriptor without keeping
            // it.
            if (newDescriptor.getUsingCredentials()) {
                this.descriptor = newDescriptor;
                credentialsDialog.clearFields();
                credentialsDialog.open(this);
            } else {
                testTask.begin(this, manager, newDescriptor);
            }
        } catch (MissingHostException e) {
            dialogs.showMissingNameError(this);
        } catch (MissingUsernameException e) {
            dialogs.showMissingUserError(this);
        }
    }

    @Override
    public void saveRequested(AftpReverseProxyDialog source) {
        try {
            validateInput();

            AftpReverseProxyDescriptor newDescriptor = createDescriptor();
            // Completion comes back through onCompleted(StoreReverseProxyTask, ...), which closes
            // the dialog.
            storeTask.startReverseProxyStore(this, manager, resourceName, newDescriptor);
        } catch (MissingHostException e) {
            dialogs.showMissingNameError(this);
        } catch (MissingUsernameException e) {
            dialogs.showMissingUserError(this);
        }
    }

    @Override
    public void cancelRequested(AftpReverseProxyDialog source) {
        // Dispose and reset happen before the callback, so the callback sees a presenter already
        // cleared.
        dialog.dispose();
        reset();
        callback.onCancelled(this);
    }

    // BrowseCallbacks API

    @Override
    public void onKeyFileSelected(String fileName) {
        dialog.setKeyPath(fileName);
    }

    @Override
    public void onDirectorySelected(String fileName) {
        dialog.setLogDirectory(fileName);
    }

    @Override
    public void onFileChooserCancelled() {
        // ignored
    }

    @Override
    public void onDirectoryChooserCancelled() {
        // ignored
    }

    @Override
    public void onMessageDismissed() {
        // ignored
    }

    // CredentialsListener API
    @Override
    public void onConfirm(CredentialsDialog source) {
        credentialsDialog.close();
        // Tests the descriptor stored by testRequested.
        testTask.begin(this, manager, descriptor);
    }

    @Override
    public void onCancel(CredentialsDialog source) {
        credentialsDialog.close();
    }

    // TestReverseProxyTask callbacks

    @Override
    public void onCancelled(TestReverseProxyTask task) {
        // ignored
    }

    /**
     * Test results are dropped here, and the dialog stays open for further edits.
     */
    @Override
    public void onCompleted(TestReverseProxyTask task, ResourceDescriptor result) {
        // ignored
    }

    // StoreReverseProxyTask callbacks

    @Override
    public void onCancelled(StoreReverseProxyTask task) {
        // ignored
    }

    @Override
    public void onCompleted(StoreReverseProxyTask source, ResourceDescriptor remoteResourceDescriptor) {
        // Same teardown as a cancel, but the stored result is passed on.
        dialog.dispose();
        reset();
        callback.onCompleted(this, remoteResourceDescriptor);
    }

    // Helpers

    private void populateDialog() {
        // The descriptor name only sets the title, while the dialog's name value is filled from
        // the host; validateHost checks that value.
        dialog.setTitle(descriptor.getName());
        dialog.setName(descriptor.getHost());
        dialog.setPort(descriptor.getPort());
        dialog.setSecurityMode(descriptor.getSecurityMode());
        // Key path and passphrase are copied only for a FileKeyProvider; any other provider leaves
        // the key fields unchanged.
        if (descriptor.getKeyProvider() instanceof FileKeyProvider) {
            FileKeyProvider keyProvider = (FileKeyProvider) descriptor.getKeyProvider();
            dialog.setKeyPath(keyProvider.getFile());
            dialog.setKeyPassphrase(keyProvider.getFilePassword());
        }
        dialog.setTimeout(descriptor.getTimeoutMillis());
        dialog.setUsername(descriptor.getUsername());
        dialog.setPassword(descriptor.getPassword());
        // Passive mode is shown when the remote directory is a NameDirectory, and createDescriptor
        // maps it back the same way.
        dialog.setPassiveMode(descriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory);
        dialog.setLogDirectory(descriptor.getLogDirectory());
        dialog.setLogLimit(descriptor.getTimeToLive());
    }

    private AftpReverseProxyDescriptor createDescriptor() {
        // The name is always taken from the stored descriptor, not from the dialog. The anonymous
        // flag is true exactly when getUsername is null. A key provider is built only for a
        // non-empty path, so a path of "" gives null.
        return new AftpReverseProxyDescriptor(descriptor.getName(), dialog.getName(),
            dialog.getPort(), Long.valueOf(dialog.getTimeoutMillis()), dialog.getSecurityMode(),
            dialog.getUsername(), dialog.getPassword(), dialog.getUsername() == null,
            dialog.getKeyPath() != null && dialog.getKeyPath().length() > 0
                ? new FileKeyProvider(dialog.getKeyPath(), dialog.getKeyPassphrase()) : null,
            dialog.isPassiveMode()
                ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.NullDirectory(),
            dialog.getLogDirectory(), dialog.getLogLimit());
    }

    private void validateInput() throws MissingHostException, MissingUsernameException {
        validateHost();
        validateUsername();
    }

    private void validateHost() throws MissingHostException {
        // An empty value raises MissingHostException, which the request handlers report with
        // showMissingNameError.
        if (dialog.getName().length() == 0) {
            throw new MissingHostException(null);
        }
    }

    private void validateUsername() throws MissingUsernameException {
        String username = dialog.getUsername();
        // A null username (anonymous mode) passes; an empty username with credentials selected is
        // rejected.
        if ((username != null) && (username.length() == 0)) {
            throw new MissingUsernameException(null);
        }
    }

    private void reset() {
        // Clears per-request state after the dialog is disposed; handle must be called again
        // before the next request.
        dialog.onSecurityModeChanged();
        manager = null;
        resourceName = null;
        descriptor = null;
    }
}
