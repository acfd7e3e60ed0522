/*
 * Drives a form that edits the settings of a database-backed authentication service, sitting
 * between a DatabaseQueryView and the domain editor's event handler. open stores the handler,
 * manager, template lists and descriptor, fills the view, and then registers this presenter as the
 * view's listener. View actions check that URL, username and SQL are non-empty. They then either
 * pass a descriptor built from the form to the handler, or open a login dialog whose OK starts a
 * test authentication with the entered credentials. Error dialogs call back onContinue, which
 * reopens through the handler. The handler, manager and lists are null before open and after
 * cancel, so every view-driven callback needs open to have run first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestAuthenticationTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.LoginDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelector;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorListener;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

public class DatabaseQueryPresenter
  implements ServiceDomainView, DatabaseQueryViewListener, DialogWindowListener2, VariableSelectorListener, AuthenticationListener, ServiceDescriptorListener {

  /**
   * Option array that onVariableSelect passes to the variable selector on every call; it is shared
   * by all instances.
   */
  private static final String[] options = {decode(toChars("")), decode(toChars(""))};

  private final DatabaseQueryView view;
  private final DomainSelectionListener selectionListener;
  private final DialogWindowListener dialogs;
  private final VariableSelector variableSelector;
  private final LoginDialog loginDialog;
  private final TestAuthenticationTask testTask;

  /**
   * The next four fields are set by open (descriptor also by showService) and cleared by cancel.
   */
  private DomainEventHandler eventHandler;
  private Manager manager;
  private DomainLists lists;
  private ServiceDescriptor descriptor;

  /**
   * Builds the dialog, variable selector, login dialog and test task on the given parent
   * component; only the login dialog receives the clipboard controller.
   */
  public static DatabaseQueryPresenter create(Component component, ClipboardMenuController clipboardController, DatabaseQueryView view, DomainSelectionListener selectionListener) {
    return new DatabaseQueryPresenter(
        view,
        selectionListener,
        new DialogWindowListener(component),
        VariableSelector.create(component),
        new LoginDialog(component, clipboardController),
        TestAuthenticationTask.create(component)
    );
  }

  /**
   * Each collaborator goes through Parameters.assertNotNull before it is stored.
   */
  public DatabaseQueryPresenter(DatabaseQueryView view, DomainSelectionListener selectionListener, DialogWindowListener dialogs, VariableSelector variableSelector, LoginDialog loginDialog, TestAuthenticationTask testTask) {
    boolean flag = DatabaseQueryView.flag;
    Parameters.assertNotNull(view);
    this.view = view;
    Parameters.assertNotNull(selectionListener);
    this.selectionListener = selectionListener;
    Parameters.assertNotNull(dialogs);
    this.dialogs = dialogs;
    Parameters.assertNotNull(variableSelector);
    this.variableSelector = variableSelector;
    Parameters.assertNotNull(loginDialog);
    this.loginDialog = loginDialog;
    Parameters.assertNotNull(testTask);
    this.testTask = testTask;
    if (AbstractEvent.counter != 0) {
      DatabaseQueryView.flag = !flag;
    }
  }

  @Override
  public void open(DomainEventHandler eventHandler, Manager manager, DomainContext context, String serviceName, DomainLists lists, ServiceDescriptor descriptor) {
    Parameters.assertNotNull(eventHandler);
    this.eventHandler = eventHandler;
    Parameters.assertNotNull(manager);
    this.manager = manager;
    Parameters.assertNotNull(lists);
    this.lists = lists;
    this.descriptor = descriptor;
    populateFields();
    view.setListener(this);
  }

  @Override
  public void showService(ServiceDescriptor descriptor) {
    this.descriptor = descriptor;
    populateFields();
  }

  @Override
  public void close() {
    restoreTemplate();
  }

  @Override
  public void cancel() {
    this.eventHandler = null;
    this.manager = null;
    this.lists = null;
    this.descriptor = null;
  }

  /**
   * The chosen variable comes back through onVariableSelected, and a dismissal through
   * onCancelled(VariableSelector).
   */
  public void onVariableSelect() {
    variableSelector.show(this, options);
  }

  public void onLogin() {
    // The login dialog opens only on a valid form, and its fields are cleared each time so earlier
    // credentials are not offered again.
    try {
      validate();
      loginDialog.clearFields();
      loginDialog.showDialog(this);
    } catch (MissingUrlException e) {
      dialogs.showMissingUrl(this);
    } catch (MissingUsernameException e) {
      dialogs.showMissingUsername(this);
    } catch (MissingQueryException e) {
      dialogs.showMissingQuery(this);
    }
  }

  public void onActivate() {
    // A valid form is turned into a fresh descriptor from the current field values. For example,
    // with URL and username filled but SQL empty, validateQuery throws and showMissingQuery runs
    // instead.
    try {
      validate();
      ServiceDescriptor descriptor = buildDescriptor();
      eventHandler.onOpenWithService(this, descriptor);
    } catch (MissingUrlException e) {
      dialogs.showMissingUrl(this);
    } catch (MissingUsernameException e) {
      dialogs.showMissingUsername(this);
    } catch (MissingQueryException e) {
      dialogs.showMissingQuery(this);
    }
  }

  /**
   * Discards unsaved edits by reloading the fields from the stored descriptor.
   */
  public void onDeactivate() {
    populateFields();
  }

  /**
   * Reached from DialogWindowListener after an error dialog closes; it hands control back to the
   * handler.
   */
  public void onContinue() {
    eventHandler.onOpen(this);
  }

  @Override
  public void onAfterSave() {
  }

  /**
   * Wraps the variable with RegexFunctions.wrap and inserts it at the text element the view last
   * recorded through focus tracking.
   */
  public void onVariableSelected(VariableSelector selector, String variable) {
    view.insertText(RegexFunctions.wrap(variable));
  }

  public void onCancelled(VariableSelector selector) {
  }

  public void onOkPressed(LoginDialog dialog) {
    // The dialog is closed first; the credentials are read from it afterwards and passed to the
    // test task, which reports back through onCompleted or onCancelled(TestAuthenticationTask).
    loginDialog.close();
    ServiceDescriptor descriptor = buildDescriptor();
    testTask.launch(this, manager, descriptor, loginDialog.getUsername(), loginDialog.getPassword(), loginDialog.getDomain());
  }

  public void onCancelPressed(LoginDialog dialog) {
    loginDialog.close();
  }

  /**
   * The descriptor argument is not used; success only shows a message, which then calls
   * onAfterSave.
   */
  public void onCompleted(TestAuthenticationTask task, ServiceDescriptor descriptor) {
    dialogs.showTestSucceeded(this);
  }

  public void onCancelled(TestAuthenticationTask task) {
  }

  /**
   * Template names are loaded first because setAccountTemplateNames unchecks the template box;
   * selectAccountTemplate can then re-check it. Only a DB descriptor fills the fields and notifies
   * the selection listener. The local descriptor shadows the field.
   */
  private void populateFields() {
    view.setAccountTemplateNames(lists.close());
    if (descriptor instanceof DBAuthenticationServiceDescriptor) {
      DBAuthenticationServiceDescriptor descriptor = (DBAuthenticationServiceDescriptor) this.descriptor;
      view.setUrl(descriptor.getUrl());
      view.setUsername(descriptor.getUsername());
      view.setPassword(descriptor.getPassword());
      view.setSql(descriptor.getSql());
      view.setHasherClassName(descriptor.getHasherClassName());
      view.selectAccountTemplate(descriptor.getAccountTemplate());
      selectionListener.onSelect(view);
    }
  }

  /**
   * The account template is null when the view's template checkbox is unchecked; the last argument
   * is the class constant defaultValue.
   */
  private ServiceDescriptor buildDescriptor() {
    return new DBAuthenticationServiceDescriptor(
        view.getUrl(),
        view.getUsername(),
        view.getPassword(),
        view.getSql(),
        view.getAccountTemplate(),
        view.getHasherClassName(),
        defaultValue
    );
  }

  private static final String defaultValue = decode(toChars(""));

  /**
   * The order decides which message appears when several fields are blank; only the first missing
   * one is reported.
   */
  private void validate() throws MissingUrlException, MissingUsernameException, MissingQueryException {
    validateUrl();
    validateUsername();
    validateQuery();
  }

  private void validateUrl() throws MissingUrlException {
    // Only a zero-length value fails, so a URL of two spaces (length 2) passes.
    if (view.getUrl().length() == 0) {
      throw new MissingUrlException(null);
    }
  }

  private void validateUsername() throws MissingUsernameException {
    if (view.getUsername().length() == 0) {
      throw new MissingUsernameException(null);
    }
  }

  private void validateQuery() throws MissingQueryException {
    if (view.getSql().length() == 0) {
      throw new MissingQueryException(null);
    }
  }

  /**
   * Same template handling as populateFields, but it leaves the text fields and the selection
   * listener alone.
   */
  private void restoreTemplate() {
    view.setAccountTemplateNames(lists.close());
    if (descriptor instanceof DBAuthenticationServiceDescriptor) {
      view.selectAccountTemplate(((DBAuthenticationServiceDescriptor) descriptor).getAccountTemplate());
    }
  }

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x13;
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 34;
          break;
        case 2:
          key = 72;
          break;
        case 3:
          key = 109;
          break;
        default:
          key = 19;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

}
