/*
 * Drives a modal FTP connection-settings dialog for an existing FTP resource descriptor. handle
 * stores the caller's context, fills the view from the descriptor and shows it; the view then
 * calls back into this controller for file choosers, connect and browse. connect and browse
 * validate the form and build a fresh descriptor from the view. connect runs a connection test,
 * first asking for credentials when the key-file option is chosen. browse runs the store task,
 * whose completion closes the view, clears the stored context and hands the resulting descriptor
 * to the callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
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
import java.util.Map;

public class FtpReverseProxyController implements RemoteResourceHandler, ReverseProxyViewListener, ProxyDialogListener,
  CredentialsListener, TestReverseProxyListener, ResourceDescriptorListener {

  private static final String[] allTypes = FtpResourceDescriptor.ALL_TYPES;
  private static final Map<String, Boolean> keyUsage = FtpResourceDescriptor.KEY_USAGE;

  private final FtpReverseProxyView view;
  private final FtpReverseProxyDialogs dialogs;
  private final CredentialsDialog credentialsController;
  private final TestReverseProxyTask connectTask;
  private final StoreReverseProxyTask browseTask;

  private ReverseProxyCallback listener;
  private Manager manager;
  private String remotePath;
  private FtpResourceDescriptor descriptor;

  /**
   * Builds the view first, because the dialogs, the credentials prompt and both tasks are parented
   * on the view's dialog.
   */
  public static FtpReverseProxyController create(Component parent, ClipboardMenuController clipboardController) {
    final FtpReverseProxyView view = new FtpReverseProxyView(parent, clipboardController);
    final FtpReverseProxyDialogs dialogs = new FtpReverseProxyDialogs(view.getDialog());
    final CredentialsDialog credentialsController = new CredentialsDialog(view.getDialog(), clipboardController);
    final TestReverseProxyTask connectTask = TestReverseProxyTask.create(view.getDialog());
    final StoreReverseProxyTask browseTask = StoreReverseProxyTask.create(view.getDialog());
    return new FtpReverseProxyController(view, dialogs, credentialsController, connectTask, browseTask);
  }

  public FtpReverseProxyController(FtpReverseProxyView view, FtpReverseProxyDialogs dialogs,
                                   CredentialsDialog credentialsController, TestReverseProxyTask connectTask,
                                   StoreReverseProxyTask browseTask) {
    Parameters.assertNotNull(view);
    this.view = view;
    Parameters.assertNotNull(dialogs);
    this.dialogs = dialogs;
    Parameters.assertNotNull(credentialsController);
    this.credentialsController = credentialsController;
    Parameters.assertNotNull(connectTask);
    this.connectTask = connectTask;
    Parameters.assertNotNull(browseTask);
    this.browseTask = browseTask;
  }

  /**
   * Entry point for each edit; must run before any view callback, since later methods read
   * manager, remotePath and descriptor. The descriptor is cast to FtpResourceDescriptor, so
   * another subtype fails here with ClassCastException. Key types are loaded before reset so reset
   * can select the first type, and populateView then overwrites the defaults. The view's dialog is
   * modal, so show blocks until the dialog is disposed.
   */
  public void handle(ReverseProxyCallback listener, Manager manager, String remotePath,
                     RemoteResourceDescriptor resourceDescriptor) {
    Parameters.assertNotNull(listener);
    this.listener = listener;
    Parameters.assertNotNull(manager);
    this.manager = manager;
    Parameters.assertNotNull(remotePath);
    this.remotePath = remotePath;
    Parameters.assertNotNull(resourceDescriptor);
    this.descriptor = (FtpResourceDescriptor) resourceDescriptor;

    view.populateKeyTypes(allTypes, keyUsage);
    view.reset();
    populateView();
    view.show(this);
  }

  public void onClose() {
  }

  public void onDone() {
  }

  /**
   * Reached from the view's OK button: it opens a key-file chooser, which reports back through
   * setKeyFilePath.
   */
  public void onSave(FtpReverseProxyView view) {
    dialogs.chooseKeyFile(this);
  }

  public void setKeyFilePath(String file) {
    view.setKeyFile(file);
  }

  public void onReset() {
  }

  /**
   * Reached from the view's cancel button: it opens a directory chooser, whose choice arrives
   * through setPassphrase and fills the log-directory field.
   */
  public void onTest(FtpReverseProxyView view) {
    dialogs.chooseKeyDirectory(this);
  }

  public void setPassphrase(String directory) {
    view.setLogDirectory(directory);
  }

  /**
   * The built descriptor is stored in the field only on the credentials branch, so onConfirm can
   * add the entered username and password to it. Unless FtpReverseProxyView.flag is set, that
   * branch returns and the test starts from onConfirm; otherwise it starts here at once. An empty
   * host reports the key-file-required message; password mode with an empty username reports the
   * passphrase-required message.
   */
  public void connect(FtpReverseProxyView view) {
    try {
      validate();
      final FtpResourceDescriptor descriptor = buildDescriptor();
      if (descriptor.getUsingCredentials()) {
        this.descriptor = descriptor;
        credentialsController.clearFields();
        credentialsController.open(this);
        if (!FtpReverseProxyView.flag) return;
      }
      connectTask.begin(this, manager, descriptor);
    } catch (MissingNameException ex) {
      dialogs.showKeyFileRequired(this);
    } catch (InvalidLogDirectoryException ex) {
      dialogs.showPassphraseRequired(this);
    }
  }

  /**
   * The prompt is closed before its fields are read; the test then runs on the descriptor that
   * connect stored.
   */
  public void onConfirm(CredentialsDialog source) {
    credentialsController.close();
    descriptor.setUsername(credentialsController.getUsername());
    descriptor.setPassword(credentialsController.getPassword());
    connectTask.begin(this, manager, descriptor);
  }

  public void onCancel(CredentialsDialog source) {
    credentialsController.close();
  }

  public void onCompleted(TestReverseProxyTask source, ResourceDescriptor descriptor) {
  }

  public void onCancelled(TestReverseProxyTask source) {
  }

  /**
   * Same validation as connect, but with no credentials prompt; remotePath from handle is passed
   * to the store task.
   */
  public void browse(FtpReverseProxyView view) {
    try {
      validate();
      final FtpResourceDescriptor descriptor = buildDescriptor();
      browseTask.startReverseProxyStore(this, manager, remotePath, descriptor);
    } catch (MissingNameException ex) {
      dialogs.showKeyFileRequired(this);
    } catch (InvalidLogDirectoryException ex) {
      dialogs.showPassphraseRequired(this);
    }
  }

  /**
   * reset clears manager, remotePath and descriptor but not listener, so the callback below still
   * works.
   */
  public void onCompleted(StoreReverseProxyTask source, ResourceDescriptor rd) {
    view.close();
    reset();
    listener.onCompleted(this, rd);
  }

  public void onCancelled(StoreReverseProxyTask source) {
  }

  /**
   * Closes the controller's own view rather than the parameter; both come from the same dialog in
   * normal use.
   */
  public void cancel(FtpReverseProxyView view) {
    this.view.close();
    reset();
    listener.onCancelled(this);
  }

  /**
   * Key file and key password are set only when the key provider is a FileKeyProvider, so they
   * keep their reset values otherwise. The name-directory box is ticked only for a
   * RemoteDirectory.NameDirectory instance.
   */
  private void populateView() {
    view.setTitle(descriptor.getName());
    view.setHost(descriptor.getHost());
    view.setPort(descriptor.getPort());
    view.setKeyType(descriptor.getConnectionType());
    if (descriptor.getKeyProvider() instanceof FileKeyProvider) {
      FileKeyProvider provider = (FileKeyProvider) descriptor.getKeyProvider();
      view.setKeyFile(provider.getFile());
      view.setKeyPassword(provider.getFilePassword());
    }
    view.setTimeout(Long.valueOf(descriptor.getTimeout()));
    view.setUsername(descriptor.getUsername());
    view.setPassword(descriptor.getPassword());
    view.setPassiveEnabled(descriptor.getPassive());
    view.setNameDirectory(descriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory);
    view.setLogDirectory(descriptor.getLogDirectory());
    view.setTimeToLive(descriptor.getTimeToLive());
  }

  /**
   * The name comes from the stored descriptor; every other value is read from the view. The eighth
   * argument is true exactly when the key-file radio is chosen, because getUsername then returns
   * null. A key provider is created only for non-empty key-file text, else null, and the remote
   * directory is chosen from the name-directory box.
   */
  private FtpResourceDescriptor buildDescriptor() {
    return new FtpResourceDescriptor(descriptor.getName(), view.getHost(), view.getPort(),
      view.getKeyType(), view.getUsername(), view.getPassword(), view.isPassive(), view.getUsername() == null,
      view.getTimeoutMillis(), view.getKeyFile().length() > 0 ? new FileKeyProvider(view.getKeyFile(),
      view.getKeyPassword()) : null, view.getLogDirectory(), view.getTimeToLive(),
      view.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.NullDirectory());
  }

  /**
   * The host is checked first, so an empty host is reported even when the username is also empty.
   */
  private void validate() throws MissingNameException, InvalidLogDirectoryException {
    validateName();
    validateLogDirectory();
  }

  private void validateName() throws MissingNameException {
    if (view.getHost().length() == 0) throw new MissingNameException(null);
  }

  /**
   * A null username means key-file mode and passes; only an empty username in password mode fails.
   */
  private void validateLogDirectory() throws InvalidLogDirectoryException {
    final String value = view.getUsername();
    if (value != null && value.length() == 0) throw new InvalidLogDirectoryException(null);
  }

  /**
   * Run after both completion and cancel so the next handle call starts from a cleared form and no
   * context is left over.
   */
  private void reset() {
    view.reset();
    manager = null;
    remotePath = null;
    descriptor = null;
  }
}
