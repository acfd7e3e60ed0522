/*
 * Drives the FTP settings form of one domain. start picks a configuration (the descriptor's, else
 * the domain default, else a blank one), chooses cipher suites, copies values into the panel and
 * subscribes to its events. editRequested validates host and port range, builds a new
 * configuration from the panel and hands it to the config task, whose completion replaces the
 * cached configuration. deleteRequested refills the form from that cache, and the cipher picker
 * changes only the in-memory selection until the next save. stop clears all per-domain state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.SelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.SelectionDialogListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetServiceConfigTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.net.PortRange;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.net.InetAddress;

public class FtpSettingsPresenter
  implements SettingsEventHandler, SelectionDialogListener, ConfigurationListener
{
  public static FtpSettingsPresenter create(Component component, ServicesSettingsPanel servicesSettingsPanel)
  {
    return new FtpSettingsPresenter(servicesSettingsPanel, new MessageDialogs(component), new SelectionDialog(component), SetServiceConfigTask.create(component));
  }

  public FtpSettingsPresenter(ServicesSettingsPanel servicesSettingsPanel, MessageDialogs messageDialogs, SelectionDialog selectionDialog1, SetServiceConfigTask setServiceConfigTask)
  {
    Parameters.assertNotNull(servicesSettingsPanel);
    settingsPanel = servicesSettingsPanel;
    Parameters.assertNotNull(messageDialogs);
    this.messageDialogs = messageDialogs;
    Parameters.assertNotNull(selectionDialog1);
    selectionDialog = selectionDialog1;
    Parameters.assertNotNull(setServiceConfigTask);
    configTask = setServiceConfigTask;
  }

  /**
   * context must be set before loadConfiguration and loadCipherSuites, which both read the domain
   * from it; the listener is registered last, so no panel callback runs before the form holds the
   * loaded values.
   */
  public void start(Manager manager1, DomainContext context, DomainDescriptor domainDescriptor)
  {
    Parameters.assertNotNull(manager1);
    manager = manager1;
    Parameters.assertNotNull(context);
    this.context = context;
    domainName = domainDescriptor.getName();
    loadConfiguration(domainDescriptor);
    loadCipherSuites();
    fillForm();
    settingsPanel.setListener(this);
  }

  public void stop()
  {
    manager = null;
    context = null;
    domainName = null;
    ftpConfiguration = null;
    cipherSuites = null;
  }

  /**
   * Offers the domain's full cipher list with the current selection pre-checked; the choice comes
   * back through onConfirm or onCancel.
   */
  public void addRequested(ServicesSettingsPanel servicesSettingsPanel)
  {
    selectionDialog.setElements(context.getDomain().getSslCiphers());
    selectionDialog.setSelectedElements(cipherSuites);
    selectionDialog.show(this);
  }

  /**
   * Host is checked before port range, so when both are invalid only the host error dialog
   * appears. Nothing is sent on either failure.
   */
  public void editRequested(ServicesSettingsPanel servicesSettingsPanel)
  {
    try
    {
      validate();
      FtpConfiguration configuration = buildConfiguration();
      configTask.begin(this, manager, domainName, configuration);
    }
    catch(InvalidHostException ex)
    {
      messageDialogs.showErrorMessage();
    }
    catch(InvalidPortRangeException ex)
    {
      messageDialogs.showWarningMessage();
    }
  }

  /**
   * Drops unsaved form edits and cipher choices by reloading both from the last loaded or saved
   * configuration.
   */
  public void deleteRequested(ServicesSettingsPanel servicesSettingsPanel)
  {
    loadCipherSuites();
    fillForm();
  }

  /**
   * The chosen ciphers replace the current list but reach the server only with the next
   * editRequested.
   */
  public void onConfirm(SelectionDialog selectionDialog)
  {
    this.selectionDialog.close();
    cipherSuites = this.selectionDialog.getSelectedElements();
  }

  public void onCancel(SelectionDialog selectionDialog)
  {
    this.selectionDialog.close();
  }

  /**
   * Caching the saved configuration makes later deleteRequested calls restore the saved values
   * rather than the first loaded ones.
   */
  public void onCompleted(SetServiceConfigTask setServiceConfigTask, Configuration configuration)
  {
    ftpConfiguration = (FtpConfiguration)configuration;
  }

  public void onCancelled(SetServiceConfigTask setServiceConfigTask)
  {
  }

  /**
   * The three fallbacks ensure ftpConfiguration is never null after this runs.
   */
  private void loadConfiguration(DomainDescriptor descriptor)
  {
    ftpConfiguration = (FtpConfiguration)descriptor.findConfiguration(FtpConfiguration.class);
    if(ftpConfiguration == null)
      ftpConfiguration = (FtpConfiguration)context.getDomain().findConfiguration(FtpConfiguration.class);
    if(ftpConfiguration == null)
      ftpConfiguration = new FtpConfiguration();
  }

  /**
   * A configuration without its own list falls back to every cipher the domain offers.
   */
  private void loadCipherSuites()
  {
    cipherSuites = (ftpConfiguration == null || ftpConfiguration.getCipherSuites() == null) ? context.getDomain().getSslCiphers() : ftpConfiguration.getCipherSuites();
  }

  /**
   * Panel fields are reused for FTP values: notes hold the welcome message, timeout the command
   * connection timeout, retry delay the data connection timeout, buffer size the send buffer and
   * window size the receive buffer. buildConfiguration must read them back with the same mapping.
   */
  private void fillForm()
  {
    if(ftpConfiguration != null)
    {
      settingsPanel.setNotes(ftpConfiguration.getWelcomeMessage());
      settingsPanel.setTimeout(ftpConfiguration.getCommandConnectionTimeout());
      settingsPanel.setRetryDelay(ftpConfiguration.getDataConnectionTimeout());
      settingsPanel.setBufferSize(ftpConfiguration.getSendBufferSize());
      settingsPanel.setWindowSize(ftpConfiguration.getReceiveBufferSize());
      settingsPanel.setHost(ftpConfiguration.getRedirectionIp());
      settingsPanel.setPortRange(ftpConfiguration.getPortRange());
      settingsPanel.setFirstOptionSet(ftpConfiguration.isForceDataChannelEncryption());
      settingsPanel.setSecondOptionSet(ftpConfiguration.getCommandNeedClientAuth());
      settingsPanel.setThirdOptionSet(ftpConfiguration.getDataNeedClientAuth());
      settingsPanel.setSixthOptionSet(ftpConfiguration.getBlockPasvAttack());
      settingsPanel.setFifthOptionSet(ftpConfiguration.getBlockBounceAttack());
      settingsPanel.setSeventhOptionSet(ftpConfiguration.getShutdownSsl());
      settingsPanel.setEighthOptionSet(ftpConfiguration.getShutdownDataSsl());
    }
  }

  /**
   * Argument order must match FtpConfiguration's constructor. Enabled protocols are not on the
   * form, so they are carried over from the cached configuration.
   */
  private FtpConfiguration buildConfiguration()
  {
    return new FtpConfiguration(settingsPanel.getNotes(), settingsPanel.getHost(), buildPortRange(), settingsPanel.isSeventhOptionSet(), settingsPanel.isEighthOptionSet(), settingsPanel.isSecondOptionSet(), settingsPanel.isThirdOptionSet(), settingsPanel.getTimeout(), settingsPanel.getRetryDelay(), settingsPanel.isSixthOptionSet(), settingsPanel.isFifthOptionSet(), cipherSuites, ftpConfiguration.getEnabledProtocols(), settingsPanel.getWindowSize(), settingsPanel.getBufferSize(), settingsPanel.isFirstOptionSet());
  }

  private void validate()
    throws InvalidHostException, InvalidPortRangeException
  {
    validateHost();
    validatePortRange();
  }

  /**
   * An empty host is accepted as "none". Otherwise InetAddress.getByName must resolve it, which
   * may perform a name lookup, and any failure becomes InvalidHostException.
   */
  private void validateHost()
    throws InvalidHostException
  {
    String hostname = settingsPanel.getHost();
    if(hostname.length() == 0)
      return;
    try
    {
      InetAddress.getByName(hostname);
    }
    catch(Exception ex)
    {
      throw new InvalidHostException(null);
    }
  }

  /**
   * With no lower port there is no range to check. Otherwise lower must be strictly below upper:
   * 2000 to 2100 passes, while 2100 to 2100 and 2100 to 2000 are rejected.
   */
  private void validatePortRange()
    throws InvalidPortRangeException
  {
    Integer lowerPort = settingsPanel.getLowerPort();
    if(lowerPort == null)
      return;
    Integer upperPort = settingsPanel.getUpperPort();
    if(lowerPort.intValue() >= upperPort.intValue())
      throw new InvalidPortRangeException(null);
    else
      return;
  }

  /**
   * A missing lower port yields a null range, the same case validatePortRange skips.
   */
  private PortRange buildPortRange()
  {
    Integer lowerPort = settingsPanel.getLowerPort();
    return lowerPort == null ? null : new PortRange(lowerPort.intValue(), settingsPanel.getUpperPort().intValue());
  }

  private final ServicesSettingsPanel settingsPanel;
  private final MessageDialogs messageDialogs;
  private final SelectionDialog selectionDialog;
  private final SetServiceConfigTask configTask;
  private Manager manager;
  private DomainContext context;
  private String domainName;
  /**
   * Last loaded or saved configuration; the baseline for deleteRequested and the source of enabled
   * protocols.
   */
  private FtpConfiguration ftpConfiguration;
  private String cipherSuites[];
}
