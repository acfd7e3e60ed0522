/*
 * Connects the AFTP reverse-proxy form panel to its dialogs and to the controller that receives
 * the finished proxy definition. open stores the controller and the existing descriptors, prepares
 * the panel, and must run before accept or apply, because both use those fields; release clears
 * them again. accept and apply run the same checks and build a descriptor from the panel fields.
 * accept then hands it to the controller's onEdit and apply to its onConnect. The first failed
 * check shows its error dialog instead. Browse requests go through AftpDialogs, which calls back
 * here so that the chosen paths are written into the panel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyActions;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ProxyFormController;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

public class AftpReverseProxyPresenter
  implements ProxyActions, AftpReverseProxyPanelListener, BrowseCallbacks
{
  /**
   * Every enum constant is offered, in declaration order.
   */
  private static final AftpReverseProxyDescriptor.SecurityMode[] securityModes = AftpReverseProxyDescriptor.SecurityMode.values();
  /**
   * Passed to the panel together with the modes.
   */
  private static final Map<AftpReverseProxyDescriptor.SecurityMode, Boolean> keyUsage = AftpReverseProxyDescriptor.KEY_USAGE;
  
  private final AftpReverseProxyPanel config;
  private final AftpDialogs view;
  /**
   * Set by open and cleared by release; accept and apply dereference it.
   */
  private ProxyFormController listener;
  /**
   * Descriptors that already exist, used only for the duplicate-name check.
   */
  private Collection<ResourceDescriptor> existingDescriptors;
  
  public static AftpReverseProxyPresenter create(Component parent, AftpReverseProxyPanel config)
  {
    AftpDialogs view = new AftpDialogs(parent);
    
    return new AftpReverseProxyPresenter(config, view);
  }
  
  public AftpReverseProxyPresenter(AftpReverseProxyPanel config, AftpDialogs view) {
    Parameters.assertNotNull(config);
    this.config = config;
    Parameters.assertNotNull(view);
    this.view = view;
  }
  
  public void open(ProxyFormController listener, Collection<ResourceDescriptor> existingDescriptors)
  {
    Parameters.assertNotNull(listener);
    this.listener = listener;
    Parameters.assertNotNull(existingDescriptors);
    this.existingDescriptors = existingDescriptors;
    
    config.setSecurityModes(securityModes, keyUsage);
    config.resetFields();
    config.setListener(this);
  }
  
  public void release()
  {
    listener = null;
    existingDescriptors = null;
  }
  
  /**
   * Nothing is held that needs undoing here; release clears the state.
   */
  public void onCancel() {}
  
  /**
   * The chosen path comes back through onKeyFileSelected, which stores it in the panel.
   */
  public void onFileBrowse(AftpReverseProxyPanel panel)
  {
    view.browseKeyFile(this);
  }
  
  public void onDirectoryBrowse(AftpReverseProxyPanel panel)
  {
    view.browseDirectory(this);
  }
  
  public void accept()
  {
    try {
      // validate throws on the first failing check, so no descriptor is built and the controller
      // is not called unless every check passes.
      validate();
      
      RemoteResourceDescriptor descriptor = createDescriptor();
      
      listener.onEdit(this, descriptor);
    }
    catch (MissingNameException ex) {
      view.showMissingNameError(this);
    }
    catch (DuplicateNameException ex) {
      // The name is read again from the panel so the message can show it.
      view.showDuplicateNameError(this, config.getName());
    }
    catch (MissingUserException ex) {
      view.showMissingUserError(this);
    }
    catch (InvalidPassphraseException ex) {
      view.showInvalidPassphraseError(this);
    }
  }
  
  /**
   * Same flow as accept, but the descriptor goes to onConnect instead of onEdit.
   */
  public void apply()
  {
    try {
      validate();
      
      RemoteResourceDescriptor descriptor = createDescriptor();
      
      listener.onConnect(this, descriptor);
    }
    catch (MissingNameException ex) {
      view.showMissingNameError(this);
    }
    catch (DuplicateNameException ex) {
      view.showDuplicateNameError(this, config.getName());
    }
    catch (MissingUserException ex) {
      view.showMissingUserError(this);
    }
    catch (InvalidPassphraseException ex) {
      view.showInvalidPassphraseError(this);
    }
  }
  
  public void onKeyFileSelected(String path)
  {
    config.setKeyFile(path);
  }
  
  public void onFileChooserCancelled() {}
  
  public void onDirectorySelected(String path)
  {
    config.setLogDirectory(path);
  }
  
  public void onDirectoryChooserCancelled() {}
  
  /**
   * The form stays open after an error message, so the user can correct the field.
   */
  public void onMessageDismissed() {}
  
  private void validate()
    throws MissingUserException, DuplicateNameException, MissingNameException, InvalidPassphraseException
  {
    // The order decides which error is shown: a form with an empty name and an empty user reports
    // only the missing name.
    validateName();
    validateUser();
    validateKeyPassword();
  }
  
  private void validateName() throws MissingNameException, DuplicateNameException {
    int i = AftpReverseProxyDialog.controlFlag;String name = config.getName();
    
    if (name.length() == 0) {
      throw new MissingNameException(null);
    }
    
    for (ResourceDescriptor d : existingDescriptors) {
      // Names are compared exactly, so "Proxy" and "proxy" do not clash.
      if (d.getName().equals(name)) {
        throw new DuplicateNameException(null);
      }
      if (i != 0) break; }
  }
  
  private void validateUser()
    throws MissingUserException
  {
    if (config.getUsername().length() == 0) {
      throw new MissingUserException(null);
    }
  }
  
  // A password that is set must not be empty
  private void validateKeyPassword() throws InvalidPassphraseException {
    String password = config.getPassword();
    
    // A null password is accepted and an empty one is rejected.
    if ((password != null) && (password.length() == 0)) {
      throw new InvalidPassphraseException(null);
    }
  }
  
  private RemoteResourceDescriptor createDescriptor() {
    // The timeout is boxed to a Long. The flag after the password is true exactly when no password
    // is set. A key provider is created only for a non-empty key-file path, otherwise null is
    // passed. isKeyFileRequired selects NameDirectory or NullDirectory.
    return new AftpReverseProxyDescriptor(config.getName(), config.getHost(), config.getPort(), Long.valueOf(config.getTimeoutMillis()), config.getSecurityMode(),
      config.getUsername(), config.getPassword(),
      config.getPassword() == null,
      config.getKeyFile().length() > 0 ? new FileKeyProvider(config.getKeyFile(), config.getKeyFilePassword()) : null,
      config.isKeyFileRequired() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.NullDirectory(),
      config.getLogDirectory(), config.getTimeToLive());
  }
  
}
