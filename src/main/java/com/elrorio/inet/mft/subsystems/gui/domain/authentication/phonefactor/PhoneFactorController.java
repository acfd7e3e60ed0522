/*
 * Drives a PhoneFactor settings view. open stores the callback and descriptor, copies the license
 * directory, password and international-calls flag from a PhoneFactor descriptor into the view,
 * then registers as the view's listener. Finishing validates that the license directory is
 * non-empty, builds a fresh descriptor from the view and hands it to the callback. A failed check
 * shows an error through the file dialogs, which then call onError to return control to the
 * callback. Browsing writes the chosen directory back through setLicenseDirectory, and picking a
 * variable inserts it, wrapped by RegexFunctions, into the view's text.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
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

public class PhoneFactorController
  implements ServiceDomainView, PhoneFactorDialogListener, PhoneFactorEventListener, VariableSelectorListener
{

  /**
   * The only variable offered by the selector.
   */
  private static final String[] availableVariables = new String[]{xorDecode(xorToChars(""))};

  private final PhoneFactorView view;
  private final DomainSelectionListener settingsModel;
  private final PhoneFactorFileDialogs dialogs;
  private final VariableSelector variableSupport;
  private DomainEventHandler callback;
  private ServiceDescriptor descriptor;

  public static PhoneFactorController create(Component parent, PhoneFactorView view, DomainSelectionListener settingsModel) {
    return new PhoneFactorController(view, settingsModel, new PhoneFactorFileDialogs(parent), VariableSelector.create(parent));
  }

  public PhoneFactorController(PhoneFactorView view, DomainSelectionListener settingsModel, PhoneFactorFileDialogs dialogs, VariableSelector variableSupport) {
    Parameters.assertNotNull(view);
    this.view = view;
    Parameters.assertNotNull(settingsModel);
    this.settingsModel = settingsModel;
    Parameters.assertNotNull(dialogs);
    this.dialogs = dialogs;
    Parameters.assertNotNull(variableSupport);
    this.variableSupport = variableSupport;
  }

  /**
   * manager, context, domainName and dataSource are ignored; a null or non-PhoneFactor descriptor
   * leaves the view as it is.
   */
  public void open(DomainEventHandler callback, Manager manager, DomainContext context, String domainName, DomainLists dataSource, ServiceDescriptor descriptor) {
    Parameters.assertNotNull(callback);
    this.callback = callback;
    this.descriptor = descriptor;
    loadDescriptor();
    view.setListener(this);
  }

  public void showService(ServiceDescriptor descriptor) {
    this.descriptor = descriptor;
    loadDescriptor();
  }

  public void close() {
  }

  /**
   * After this, onFinish and onError dereference callback, so open must run again before they are
   * used.
   */
  public void cancel() {
    callback = null;
    descriptor = null;
  }

  public void browseLicenseDirectory() {
    dialogs.chooseLicenseDirectory(this);
  }

  public void showVariables() {
    variableSupport.show(this, availableVariables);
  }

  /**
   * Validation runs before the descriptor is built, so the callback only ever gets a descriptor
   * with a non-empty license directory. Any ValidationException leads to reportError, whatever its
   * message.
   */
  public void onFinish() {
    try {
      validate();
      ServiceDescriptor descriptor = createDescriptor();
      callback.onOpenWithService(this, descriptor);
    } catch (ValidationException e) {
      dialogs.reportError(this);
    }
  }

  public void reloadFields() {
    loadDescriptor();
  }

  /**
   * Called by the file dialogs after the user approves a directory.
   */
  public void setLicenseDirectory(String path) {
    view.setLicenseDirectory(path);
  }

  /**
   * Called by the file dialogs when the chooser is cancelled; nothing needs undoing.
   */
  public void onDiscard() {
  }

  /**
   * Runs after the error message is dismissed and hands control back through the callback's
   * onOpen.
   */
  public void onError() {
    callback.onOpen(this);
  }

  public void onVariableSelected(VariableSelector selector, String selectedVariable) {
    view.insertText(RegexFunctions.wrap(selectedVariable));
  }

  public void onCancelled(VariableSelector selector) {
  }

  /**
   * settingsModel is notified only when a PhoneFactor descriptor was loaded.
   */
  private void loadDescriptor() {
    if (descriptor instanceof PFServiceDescriptor) {
      PFServiceDescriptor pfDescriptor = (PFServiceDescriptor) descriptor;
      view.setLicenseDirectory(pfDescriptor.getLicenseDirectory());
      view.setPassword(pfDescriptor.getPassword());
      view.setCheckBoxSelected(pfDescriptor.isInternationalCallsAllowed());
      settingsModel.onSelect(view);
    }
  }

  private ServiceDescriptor createDescriptor() {
    return new PFServiceDescriptor(view.getLicenseDirectory(), view.getPassword(), view.isCheckBoxSelected());
  }

  private void validate() throws ValidationException {
    checkLicenseDirectory();
  }

  /**
   * Only emptiness is checked: "" fails, while " " passes.
   */
  private void checkLicenseDirectory() throws ValidationException {
    if (view.getLicenseDirectory().length() == 0) {
      throw new ValidationException(null);
    }
  }

  // decodes the obfuscated string table
  private static char[] xorToChars( String input ) {
    char[] result = input.toCharArray();
    if( result.length < 2 ) result[ 0 ] ^= 0x02;
    return result;
  }

  /**
   * XORs each character with a key chosen by index modulo 5 and interns the result.
   */
  private static String xorDecode( char[] cc ) {
    for( int i = 0, n = cc.length; i < n; i++ ) {
      switch( i % 5 ) {
      case 0: cc[ i ] ^= 0x4e; break;
      case 1: cc[ i ] ^= 0x5a; break;
      case 2: cc[ i ] ^= 0x04; break;
      case 3: cc[ i ] ^= 0x5c; break;
      default: cc[ i ] ^= 0x02; break;
      }
    }
    return new String( cc ).intern();
  }

}
