/*
 * Binds a PAM authentication settings panel to the domain editing flow. open stores the callback,
 * manager, lists and descriptor, fills the panel from them, and only then registers itself as the
 * panel's listener, so panel events arrive after the view is populated. Panel activation builds a
 * fresh PAM descriptor from the widgets and hands it to the callback. The browse action clears and
 * shows a login dialog; its OK launches a test authentication task against the manager with the
 * entered credentials, and task completion shows a message through the error dialog. cancel drops
 * every reference open set, so open must run again before any other callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.LoginDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestAuthenticationTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

public class PamAuthenticationController
  implements ServiceDomainView, AuthenticationEventListener, AuthenticationActions, AuthenticationListener, ServiceDescriptorListener
{

  private final PamAuthenticationPanel panel;
  private final DomainSelectionListener settings;
  private final PamErrorDialog errors;
  private final LoginDialog dialogs;
  private final TestAuthenticationTask testOperation;
  private DomainEventHandler callback;
  private Manager manager;
  private DomainLists dataSource;
  private ServiceDescriptor descriptor;

  /**
   * Creates the error dialog, login dialog and test task parented to the given component; the
   * constructor itself only accepts ready-made collaborators.
   */
  public static PamAuthenticationController create(Component parent, ClipboardMenuController clipboardController, PamAuthenticationPanel panel, DomainSelectionListener settings) {
    return new PamAuthenticationController(panel, settings, new PamErrorDialog(parent), new LoginDialog(parent, clipboardController), TestAuthenticationTask.create(parent));
  }

  /**
   * Each collaborator is checked non-null before it is stored, so the final fields never hold
   * null.
   */
  public PamAuthenticationController(PamAuthenticationPanel panel, DomainSelectionListener settings, PamErrorDialog errors, LoginDialog dialogs, TestAuthenticationTask testOperation) {
    boolean currentFlag = PamAuthenticationPanel.flag;
    Parameters.assertNotNull(panel);
    this.panel = panel;
    Parameters.assertNotNull(settings);
    this.settings = settings;
    Parameters.assertNotNull(errors);
    this.errors = errors;
    Parameters.assertNotNull(dialogs);
    this.dialogs = dialogs;
    Parameters.assertNotNull(testOperation);
    this.testOperation = testOperation;
    // toggles the shared panel flag while the event state is set
    if (AbstractEvent.state != 0) {
      PamAuthenticationPanel.flag = !currentFlag;
    }
  }

  /**
   * context and domainName are not used. descriptor may be null or of another type, in which case
   * only the template list is loaded into the panel.
   */
  public void open(DomainEventHandler callback, Manager manager, DomainContext context, String domainName, DomainLists dataSource, ServiceDescriptor descriptor) {
    Parameters.assertNotNull(callback);
    this.callback = callback;
    Parameters.assertNotNull(manager);
    this.manager = manager;
    Parameters.assertNotNull(dataSource);
    this.dataSource = dataSource;
    this.descriptor = descriptor;
    populateView();
    panel.setListener(this);
  }

  /**
   * Relies on dataSource from an earlier open, since populateView reads the template list from it.
   */
  public void showService(ServiceDescriptor descriptor) {
    this.descriptor = descriptor;
    populateView();
  }

  /**
   * Reloads the template list and reselects the stored template, but unlike populateView leaves
   * the debug box alone and does not notify settings.
   */
  public void close() {
    refreshAccountTemplate();
  }

  public void cancel() {
    callback = null;
    manager = null;
    dataSource = null;
    descriptor = null;
  }

  /**
   * Fields are cleared first so each test starts empty; the dialog answers through onOkPressed or
   * onCancelPressed.
   */
  public void onApply() {
    dialogs.clearFields();
    dialogs.showDialog(this);
  }

  /**
   * The descriptor comes from the current widgets, not from the stored descriptor, so the callback
   * receives whatever is on screen.
   */
  public void submit() {
    ServiceDescriptor descriptor = createDescriptor();
    callback.onOpenWithService(this, descriptor);
  }

  public void refreshView() {
    populateView();
  }

  public void onDispose() {
  }

  /**
   * The dialog is closed before the task starts, and the username, password and domain are read
   * from it after closing.
   */
  public void onOkPressed(LoginDialog dialog) {
    dialogs.close();
    ServiceDescriptor descriptor = createDescriptor();
    testOperation.launch(this, manager, descriptor, dialogs.getUsername(), dialogs.getPassword(), dialogs.getDomain());
  }

  public void onCancelPressed(LoginDialog dialog) {
    dialogs.close();
  }

  /**
   * Ignores the task and descriptor and always shows the error dialog, which then calls onDispose,
   * a no-op here.
   */
  public void onCompleted(TestAuthenticationTask task, ServiceDescriptor descriptor) {
    errors.reportError(this);
  }

  public void onCancelled(TestAuthenticationTask task) {
  }

  /**
   * The template list is replaced first because setAccountTemplates unticks the template checkbox;
   * setAccountTemplate then restores the stored choice. For a null or non-PAM descriptor the debug
   * box keeps its state and settings is not notified.
   */
  private void populateView() {
    panel.setAccountTemplates(dataSource.close());
    if (descriptor instanceof PamAuthenticationServiceDescriptor) {
      PamAuthenticationServiceDescriptor pamDescriptor = (PamAuthenticationServiceDescriptor) descriptor;
      panel.setDebugEnabled(pamDescriptor.isDebugEnabled());
      panel.setAccountTemplate(pamDescriptor.getAccountTemplate());
      settings.onSelect(panel);
    }
  }

  /**
   * The template is null whenever the panel's template checkbox is unticked.
   */
  private ServiceDescriptor createDescriptor() {
    return new PamAuthenticationServiceDescriptor(panel.isDebugEnabled(), panel.getAccountTemplate());
  }

  private void refreshAccountTemplate() {
    panel.setAccountTemplates(dataSource.close());
    if (descriptor instanceof PamAuthenticationServiceDescriptor) {
      panel.setAccountTemplate(((PamAuthenticationServiceDescriptor) descriptor).getAccountTemplate());
    }
  }

}
