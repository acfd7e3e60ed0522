/*
 * Connects a connections-settings panel to a domain's eleven connection-limit and authorization
 * service descriptors. open reads the descriptors from the domain, fills the panel with them and
 * registers as the panel's listener. When the panel reports a change, each held descriptor is
 * paired with the panel's edited one, and the pairs go through a ServiceUpdateTask one at a time,
 * each completion launching the next. After the last pair completes, the panel's descriptors
 * become the held values; a cancellation drops the rest of the queue.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.connections;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceUpdateTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.util.LinkedList;
import java.util.Queue;

public class ConnectionLimitsController implements DomainView, ConnectionLimitsListener,
  ServiceDescriptorCallback {

  /**
   * Serves both as the display the held descriptors are pushed into and as the source of the
   * edited descriptors read back when changes are queued or a batch completes.
   */
  private final ConnectionsSettingsPanel limitsSource;
  /**
   * Runs each single update and reports back through completed or cancelled on this controller.
   */
  private final ServiceUpdateTask applier;
  /**
   * Set in open and passed unchanged to every launch.
   */
  private Manager manager;
  private String domainName;
  /**
   * The held descriptors are the values last loaded from the domain or adopted after a completed
   * batch; they supply the first element of each queued pair and are nulled by close.
   */
  private MaxConcurrentConnectionsServiceDescriptor maxConcurrentConnections;
  private MaxIPConnectionsServiceDescriptor maxIPConnections;
  private MaxSessionDownloadsServiceDescriptor maxSessionDownloads;
  private MaxSessionUploadsServiceDescriptor maxSessionUploads;
  private MaxFileDownloadSizeServiceDescriptor maxFileDownloadSize;
  private MaxFileUploadSizeServiceDescriptor maxFileUploadSize;
  private MaxDownloadsServiceDescriptor maxDownloads;
  private MaxUploadsServiceDescriptor maxUploads;
  private MaxTransfersServiceDescriptor maxTransfers;
  private AccountAuthorizationServiceDescriptor accountAuthorization;
  private IPAuthorizationServiceDescriptor ipAuthorization;
  /**
   * Null while no batch is in progress; created by queueChanges, drained one pair per update, and
   * set back to null when the batch finishes or is cancelled.
   */
  private Queue<Pair<ServiceDescriptor, ServiceDescriptor>> pendingChanges;

  /**
   * Builds the update task for the given parent component so callers need not construct it
   * themselves.
   */
  public static ConnectionLimitsController create(Component parent, ConnectionsSettingsPanel limitsSource) {
    return new ConnectionLimitsController(limitsSource, ServiceUpdateTask.create(parent));
  }

  public ConnectionLimitsController(ConnectionsSettingsPanel limitsSource, ServiceUpdateTask applier) {
    Parameters.assertNotNull(limitsSource);
    this.limitsSource = limitsSource;
    Parameters.assertNotNull(applier);
    this.applier = applier;
  }

  /**
   * Of the context arguments, only the listener, manager and descriptor are used; the descriptors
   * are loaded before the panel is filled, and the listener is registered only after filling.
   */
  public void open(DomainViewListener listener, Manager manager, GuiContext guiContext, DomainContext domainContext,
                   DomainDescriptor descriptor, DomainStatistics statistics, DomainLists domainLists) {
    Parameters.assertNotNull(manager);
    this.manager = manager;

    // Every update in later batches is addressed to this domain name.
    domainName = descriptor.getName();
    loadDescriptors(descriptor);

    pushSettings();
    limitsSource.setListener(this);

    listener.onViewOpened(this);
  }

  /**
   * Only the panel and the eleven descriptors are reset; manager, domain name and any pending
   * queue keep their values.
   */
  public void close() {
    limitsSource.reset();
    maxConcurrentConnections = null;
    maxIPConnections = null;
    maxSessionDownloads = null;
    maxSessionUploads = null;
    maxFileDownloadSize = null;
    maxFileUploadSize = null;
    maxDownloads = null;
    maxUploads = null;
    maxTransfers = null;
    accountAuthorization = null;
    ipAuthorization = null;}

  /**
   * Runtime statistics have no bearing on the configured limits shown here.
   */
  public void update(DomainStatistics monitoredStatistics) {
    // ignore
  }

  public void refresh() {
    // ignore
  }

  /**
   * Starts a new batch: all eleven pairs are queued and the first is launched at once, and the
   * remaining ten are chained from completed.
   */
  public void onSettingsChanged(ConnectionsSettingsPanel panel) {
    queueChanges();
    applyNextChange();
  }

  /**
   * Refills the panel from the held descriptors, which after a completed batch are the panel's own
   * last applied values.
   */
  public void onSettingsSaved(ConnectionsSettingsPanel panel) {
    pushSettings();
  }

  /**
   * Called after each single update; for a batch of eleven pairs, the first is launched from
   * onSettingsChanged, ten more from here, and the eleventh completion finds the queue empty and
   * ends the batch.
   */
  public void completed(ServiceUpdateTask source, ServiceDescriptor originalDescriptor, ServiceDescriptor newDescriptor) {
    if (!pendingChanges.isEmpty()) {
      applyNextChange();
      return;
    }
    // Ending the batch clears the queue before the edited descriptors are adopted as the new held
    // values.
    pendingChanges = null;
    loadCurrentSettings();
  }

  /**
   * The remaining pairs are dropped and the held descriptors are not reloaded, so they keep their
   * values from before the batch, even for updates that completed before the cancellation.
   */
  public void cancelled(ServiceUpdateTask source) {
    pendingChanges = null;
  }

  /**
   * Each descriptor is looked up in the domain descriptor by its class.
   */
  private void loadDescriptors(DomainDescriptor descriptor) {
    maxConcurrentConnections = descriptor.findServiceDescriptor(MaxConcurrentConnectionsServiceDescriptor.class);
    maxIPConnections = descriptor.findServiceDescriptor(MaxIPConnectionsServiceDescriptor.class);
    maxSessionDownloads = descriptor.findServiceDescriptor(MaxSessionDownloadsServiceDescriptor.class);
    maxSessionUploads = descriptor.findServiceDescriptor(MaxSessionUploadsServiceDescriptor.class);
    maxFileDownloadSize = descriptor.findServiceDescriptor(MaxFileDownloadSizeServiceDescriptor.class);
    maxFileUploadSize = descriptor.findServiceDescriptor(MaxFileUploadSizeServiceDescriptor.class);
    maxDownloads = descriptor.findServiceDescriptor(MaxDownloadsServiceDescriptor.class);
    maxUploads = descriptor.findServiceDescriptor(MaxUploadsServiceDescriptor.class);
    maxTransfers = descriptor.findServiceDescriptor(MaxTransfersServiceDescriptor.class);
    accountAuthorization = descriptor.findServiceDescriptor(AccountAuthorizationServiceDescriptor.class);
    ipAuthorization = descriptor.findServiceDescriptor(IPAuthorizationServiceDescriptor.class);
  }

  /**
   * Reads the values from the panel, not from the domain, trusting that the panel still shows what
   * was just applied.
   */
  private void loadCurrentSettings() {
    maxConcurrentConnections = limitsSource.getMaxConcurrentConnectionsDescriptor();
    maxIPConnections = limitsSource.getMaxIPConnectionsDescriptor();
    maxSessionDownloads = limitsSource.getMaxSessionDownloadsDescriptor();
    maxSessionUploads = limitsSource.getMaxSessionUploadsDescriptor();
    maxFileDownloadSize = limitsSource.getMaxFileDownloadSizeDescriptor();
    maxFileUploadSize = limitsSource.getMaxFileUploadSizeDescriptor();
    maxDownloads = limitsSource.getMaxDownloadsDescriptor();
    maxUploads = limitsSource.getMaxUploadsDescriptor();
    maxTransfers = limitsSource.getMaxTransfersDescriptor();
    accountAuthorization = limitsSource.getAccountAuthorizationDescriptor();
    ipAuthorization = limitsSource.getIPAuthorizationDescriptor();
  }

  /**
   * Sets all eleven panel descriptors from the held fields, including any that are null after
   * close or not found in the domain.
   */
  private void pushSettings() {
    limitsSource.setMaxConcurrentConnectionsDescriptor(maxConcurrentConnections);
    limitsSource.setMaxIPConnectionsDescriptor(maxIPConnections);
    limitsSource.setMaxSessionDownloadsDescriptor(maxSessionDownloads);
    limitsSource.setMaxSessionUploadsDescriptor(maxSessionUploads);
    limitsSource.setMaxFileDownloadSizeDescriptor(maxFileDownloadSize);
    limitsSource.setMaxFileUploadSizeDescriptor(maxFileUploadSize);
    limitsSource.setMaxDownloadsDescriptor(maxDownloads);
    limitsSource.setMaxUploadsDescriptor(maxUploads);
    limitsSource.setMaxTransfersDescriptor(maxTransfers);
    limitsSource.setAccountAuthorizationDescriptor(accountAuthorization);
    limitsSource.setIPAuthorizationDescriptor(ipAuthorization);
  }

  // Pairs each current descriptor with the panel's edited one; they are applied one at a time.
  private void queueChanges() {
    pendingChanges = new LinkedList<Pair<ServiceDescriptor, ServiceDescriptor>>();
    // Each pair is (held, edited); every descriptor is queued whether or not it changed, and this
    // order fixes the order in which the updates run.
    pendingChanges.add(Pair.pair((ServiceDescriptor) maxConcurrentConnections, (ServiceDescriptor) limitsSource.getMaxConcurrentConnectionsDescriptor()));
    pendingChanges.add(Pair.pair((ServiceDescriptor) maxIPConnections, (ServiceDescriptor) limitsSource.getMaxIPConnectionsDescriptor()));
    pendingChanges.add(Pair.pair((ServiceDescriptor) maxSessionDownloads, (ServiceDescriptor) limitsSource.getMaxSessionDownloadsDescriptor()));
    pendingChanges.add(Pair.pair((ServiceDescriptor) maxSessionUploads, (ServiceDescriptor) limitsSource.getMaxSessionUploadsDescriptor()));
    pendingChanges.add(Pair.pair((ServiceDescriptor) maxFileDownloadSize, (ServiceDescriptor) limitsSource.getMaxFileDownloadSizeDescriptor()));
    pendingChanges.add(Pair.pair((ServiceDescriptor) maxFileUploadSize, (ServiceDescriptor) limitsSource.getMaxFileUploadSizeDescriptor()));
    pendingChanges.add(Pair.pair((ServiceDescriptor) maxDownloads, (ServiceDescriptor) limitsSource.getMaxDownloadsDescriptor()));
    pendingChanges.add(Pair.pair((ServiceDescriptor) maxUploads, (ServiceDescriptor) limitsSource.getMaxUploadsDescriptor()));
    pendingChanges.add(Pair.pair((ServiceDescriptor) maxTransfers, (ServiceDescriptor) limitsSource.getMaxTransfersDescriptor()));
    pendingChanges.add(Pair.pair((ServiceDescriptor) accountAuthorization, (ServiceDescriptor) limitsSource.getAccountAuthorizationDescriptor()));
    pendingChanges.add(Pair.pair((ServiceDescriptor) ipAuthorization, (ServiceDescriptor) limitsSource.getIPAuthorizationDescriptor()));
  }

  private void applyNextChange() {
    // Both callers guarantee a non-empty queue: onSettingsChanged has just added eleven pairs, and
    // completed checks for emptiness first.
    Pair<ServiceDescriptor, ServiceDescriptor> descriptors = pendingChanges.poll();
    // Passing this as the callback is what drives the chain through completed and cancelled.
    applier.launch(this, manager, domainName, descriptors.first, descriptors.second);
  }
}
