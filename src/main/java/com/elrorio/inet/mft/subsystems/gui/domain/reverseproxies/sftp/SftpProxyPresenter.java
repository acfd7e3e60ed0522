/*
 * Runs the edit flow for an SFTP reverse proxy. handle loads a descriptor into the view and shows
 * it, and the view then calls back into this presenter. Each action validates the form and builds
 * a fresh SftpResourceDescriptor from it. That descriptor goes to the credentials dialog, the
 * TestReverseProxyTask or the StoreReverseProxyTask. The state that handle sets is read by the
 * later callbacks, so handle must run first; reset clears that state after a cancel or a completed
 * store.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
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

public class SftpProxyPresenter implements RemoteResourceHandler, SftpProxyViewListener, FileBrowseListener,
            CredentialsListener, TestReverseProxyListener, ResourceDescriptorListener {

    private final SftpProxyView view;
    private final SftpProxyDialogs navigator;
    /**
     * Opened by onConnect; its answer comes back through onConfirm or onCancel(CredentialsDialog).
     */
    private final CredentialsDialog connectionTester;
    /**
     * Its onCompleted and onCancelled callbacks here do nothing, so the proxy dialog stays open
     * after it runs.
     */
    private final TestReverseProxyTask connectionCreator;
    private final StoreReverseProxyTask resourceCreator;

    /**
     * reset clears manager, proxyName and resourceDescriptor but keeps listener.
     */
    private ReverseProxyCallback listener;
    private Manager manager;
    private String proxyName;
    /**
     * buildDescriptor reads only the name from it. After onConnect with credentials, it holds the
     * newly built descriptor that onConfirm passes on.
     */
    private SftpResourceDescriptor resourceDescriptor;

    public static SftpProxyPresenter create(Component parent, ClipboardMenuController clipboardController) {
        SftpProxyView view = new SftpProxyView(parent, clipboardController);
        return new SftpProxyPresenter(
                view,
                new SftpProxyDialogs(view.getDialog()),
                new CredentialsDialog(view.getDialog(), clipboardController),
                TestReverseProxyTask.create(view.getDialog()),
                StoreReverseProxyTask.create(view.getDialog()));
    }

    public SftpProxyPresenter(SftpProxyView view, SftpProxyDialogs navigator, CredentialsDialog connectionTester,
                              TestReverseProxyTask connectionCreator, StoreReverseProxyTask resourceCreator) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(navigator);
        this.navigator = navigator;
        Parameters.assertNotNull(connectionTester);
        this.connectionTester = connectionTester;
        Parameters.assertNotNull(connectionCreator);
        this.connectionCreator = connectionCreator;
        Parameters.assertNotNull(resourceCreator);
        this.resourceCreator = resourceCreator;
    }

    /**
     * Throws ClassCastException unless the descriptor is an SftpResourceDescriptor.
     */
    public void handle(ReverseProxyCallback listener, Manager manager, String proxyName,
                       RemoteResourceDescriptor resourceDescriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(proxyName);
        this.proxyName = proxyName;
        Parameters.assertNotNull(resourceDescriptor);
        this.resourceDescriptor = (SftpResourceDescriptor) resourceDescriptor;
        // setPresenter comes last because it shows a modal dialog and blocks until the dialog is
        // disposed. Filling the fields after it would leave the user looking at defaults.
        view.resetFields();
        populateView();
        view.setPresenter(this);
    }

    public void onShown(SftpProxyView view) {
        navigator.chooseKeyFile(this);
    }

    public void onHidden(SftpProxyView view) {
        navigator.chooseDirectory(this);
    }

   /**
    * Runs when the view's fireOk fires. Nothing is built if validation fails. With credentials,
    * the new descriptor is kept for onConfirm; otherwise the test starts at once.
    */
   public void onConnect(SftpProxyView view) {
        try {
            validate();
            SftpResourceDescriptor newDescriptor = buildDescriptor();
            if (newDescriptor.getUsingCredentials()) {
                resourceDescriptor = newDescriptor;
                connectionTester.clearFields();
                connectionTester.open(this);
            } else {
                connectionCreator.begin(this, manager, newDescriptor);
            }
        } catch (MissingNameException e) {
            navigator.showHostRequired(this);
        } catch (MissingPasswordException e) {
            navigator.showPasswordRequired(this);
        }
    }

    /**
     * Runs when the view's fireBrowseKeyFile fires. The descriptor is stored under proxyName
     * without asking for credentials.
     */
    public void onTest(SftpProxyView view) {
        try {
            validate();
            resourceCreator.startReverseProxyStore(this, manager, proxyName, buildDescriptor());
        } catch (MissingNameException e) {
            navigator.showHostRequired(this);
        } catch (MissingPasswordException e) {
            navigator.showPasswordRequired(this);
        }
    }

    /**
     * Runs when the view's fireBrowseLogDirectory fires. The presenter is closed and cleared
     * before the listener hears of it.
     */
    public void onCancel(SftpProxyView view) {
        this.view.close();
        reset();
        listener.onCancelled(this);
    }

    public void onDialogDismissed() {}

    /**
     * view.setUsername fills keyFileField, which buildDescriptor turns into a FileKeyProvider.
     */
    public void setKeyFile(String filePath) {
        view.setUsername(filePath);
    }

    public void onKeyFileCancelled() {}

    /**
     * setLogDirectory also ticks the log-directory box, so the path goes into the next descriptor.
     */
    public void setStartDirectory(String directory) {
        view.setLogDirectory(directory);
    }

    public void onDirectoryCancelled() {}

    /**
     * Uses the descriptor that onConnect stored, not a newly built one.
     */
    public void onConfirm(CredentialsDialog dialog) {
        connectionTester.close();
        connectionCreator.begin(this, manager, resourceDescriptor);
    }

    public void onCancel(CredentialsDialog dialog) {
        connectionTester.close();
    }

    public void onCompleted(TestReverseProxyTask dialog, ResourceDescriptor resourceDescriptor) {}

    public void onCancelled(TestReverseProxyTask dialog) {}

    public void onCompleted(StoreReverseProxyTask dialog, ResourceDescriptor resourceDescriptor) {
        view.close();
        reset();
        listener.onCompleted(this, resourceDescriptor);
    }

    public void onCancelled(StoreReverseProxyTask dialog) {}

    /**
     * Each view setter writes the widget that its matching getter reads, so unedited values come
     * back unchanged in buildDescriptor. The descriptor's username goes through setPassword, which
     * selects password auth when the username is non-empty and key auth otherwise.
     */
    private void populateView() {
        view.setDialogTitle(resourceDescriptor.getName());
        view.setHost(resourceDescriptor.getHost());
        view.setPort(resourceDescriptor.getPort());
        // For any other key provider, the key-file fields keep the empty values from resetFields.
        if (resourceDescriptor.getKeyProvider() instanceof FileKeyProvider) {
            FileKeyProvider keyProvider = (FileKeyProvider) resourceDescriptor.getKeyProvider();
            view.setUsername(keyProvider.getFile());
            view.setKeyPassphrase(keyProvider.getFilePassword());
        }
        view.setTimeout(resourceDescriptor.getTimeout());
        view.setPassword(resourceDescriptor.getUsername());
        view.setPasswordText(resourceDescriptor.getPassword());
        view.setAdaptiveConnection(resourceDescriptor.isUseAdaptiveConnection());
        view.setStartSubsystemReplyRequired(resourceDescriptor.isStartSubsystemReplyRequired());
        view.setNameDirectory(resourceDescriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory);
        view.setLogDirectory(resourceDescriptor.getLogDirectory());
        view.setTimeToLive(resourceDescriptor.getTimeToLive());
    }

    /**
     * With key auth selected, the fourth and fifth arguments are null and the sixth is true. For
     * example, password auth, user admin and timeout spinner 2 give admin, false and 120000. An
     * empty key-file field gives a null key provider.
     */
    private SftpResourceDescriptor buildDescriptor() {
        return new SftpResourceDescriptor(
                resourceDescriptor.getName(),
                view.getName(),
                view.getPort(),
                view.getPassword(),
                view.getPasswordText(),
                view.getPassword() == null,
                view.getTimeoutMillis(),
                view.getUsername().length() > 0 ? new FileKeyProvider(view.getUsername(), view.getKeyPassphrase()) : null,
                view.getLogDirectory(),
                view.getTimeToLive(),
                view.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.NullDirectory(),
                view.isAdaptiveConnection(),
                view.isStartSubsystemReplyRequired()
        );
    }

    private void validate() throws MissingNameException, MissingPasswordException {
        validateName();
        validatePassword();
    }

    private void validateName() throws MissingNameException {
        if (view.getName().length() == 0) {
            throw new MissingNameException(null);
        }
    }

    /**
     * A null password means key auth is selected and nothing is required. With password auth, an
     * empty usernameField fails.
     */
    private void validatePassword() throws MissingPasswordException {
        String password = view.getPassword();
        if (password != null) {
            if (password.length() == 0) {
                throw new MissingPasswordException(null);
            }
        }
    }

    private void reset() {
        view.resetFields();
        manager = null;
        proxyName = null;
        resourceDescriptor = null;
    }
}
