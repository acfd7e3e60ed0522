/*
 * Coordinates the directory monitors of one domain. It keeps the current list of DirectoryMonitor
 * objects, gives the list to the list panel and the monitor names to DomainLists, and reacts to
 * callbacks from the panel, editor, presenter, remove confirmer and load and delete tasks. Panel
 * events start one of these helpers, and each helper's completion callback changes the shared list
 * in place before refreshing the view. Adds, removes and reloads also refresh the domain lists.
 * load must run before any callback because the handlers use the manager, domain name and list it
 * sets, and close clears them again.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteMonitorTask;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadMonitorsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteMonitorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadMonitorsTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class DirectoryMonitorController
  implements DirectoryMonitorHostListener, NameInputDialog, DirectoryMonitorEditListener,
  DirectoryMonitorPresenterListener, LoadMonitorsListener, DeleteMonitorListener
{
  private final DirectoryMonitorListPanel listPanel;
  private final RemoveMonitorConfirmer confirmer;
  private final DirectoryMonitorEditController editController;
  private final DirectoryMonitorPresenter presenter;
  private final LoadMonitorsTask loadTask;
  private final DeleteMonitorTask deleteTask;

  private Manager manager;
  private String domainName;
  private DomainLists domainLists;
  private List<DirectoryMonitor> monitors;
  private int selectedIndex;

  /**
   * Builds the default helpers, and every dialog they open uses the same parent component.
   */
  public static DirectoryMonitorController create(Component parent, ClipboardMenuController menuController, DirectoryMonitorListPanel listPanel) {
    return new DirectoryMonitorController(
      listPanel,
      new RemoveMonitorConfirmer( parent ),
      DirectoryMonitorEditController.create( parent, menuController ),
      DirectoryMonitorPresenter.create( parent, menuController ),
      LoadMonitorsTask.create( parent ),
      DeleteMonitorTask.create( parent ));
  }

  public DirectoryMonitorController(DirectoryMonitorListPanel listPanel,
                                    RemoveMonitorConfirmer confirmer,
                                    DirectoryMonitorEditController editController,
                                    DirectoryMonitorPresenter presenter,
                                    LoadMonitorsTask loadTask,
                                    DeleteMonitorTask deleteTask)
  {
    // Each collaborator is checked for null here, so the handlers can use them without further
    // checks.
    Parameters.assertNotNull( listPanel );
    this.listPanel = listPanel;
    Parameters.assertNotNull( confirmer );
    this.confirmer = confirmer;
    Parameters.assertNotNull( editController );
    this.editController = editController;
    Parameters.assertNotNull( presenter );
    this.presenter = presenter;
    Parameters.assertNotNull( loadTask );
    this.loadTask = loadTask;
    Parameters.assertNotNull( deleteTask );
    this.deleteTask = deleteTask;
  }

  /**
   * Manager and domainLists are checked for null, and descriptor is dereferenced for its name, so
   * all three must be non-null. The list is read before refreshView and refreshDomain, which both
   * use it. The panel receives this controller last, once the state its callbacks need is in
   * place.
   */
  public void load(Manager manager, DomainDescriptor descriptor, DomainLists domainLists)
  {
    Parameters.assertNotNull( manager );
    this.manager = manager;
    this.domainName = descriptor.getName();
    Parameters.assertNotNull( domainLists );
    this.domainLists = domainLists;
    loadMonitors( descriptor );
    refreshView();
    refreshDomain();
    listPanel.setController( this );
  }

  /**
   * After close the handlers would dereference null fields, so load must be called again before
   * the panel or any task reports back.
   */
  public void close() {
    listPanel.clearMonitors();
    manager = null;
    domainName = null;
    domainLists = null;
    monitors = null;
  }

  /**
   * Asks loadTask to reload this domain's monitors from the manager; the result is taken in
   * onCompleted for LoadMonitorsTask.
   */
  public void onSave(DirectoryMonitorListPanel listPanel) {
    loadTask.loadMonitors( this, manager, domainName );
  }

  public void onCancel(DirectoryMonitorListPanel listPanel) {
    // Starts the editor with the current list and what domainLists.refresh() returns; the outcome
    // comes back through monitorSaved or editCancelled.
    editController.start( this, manager, domainName, monitors, domainLists.refresh() );
  }

  public void onMonitorSaved(DirectoryMonitorListPanel listPanel, DirectoryMonitor monitor, int index) {
    // The index is stored so that onCompleted for the presenter can replace exactly this row; it
    // points to the right element only if the list is not reordered in between.
    selectedIndex = index;
    presenter.open( this, manager, domainName, monitor, domainLists.refresh() );
  }

  public void onMonitorAdded(DirectoryMonitorListPanel listPanel, DirectoryMonitor monitor) {
    // Asks for confirmation before removing the given monitor; a yes continues in
    // onRemoveConfirmed.
    confirmer.confirmRemove( this, monitor );
  }

  public void monitorSaved(DirectoryMonitorEditController editController, DirectoryMonitor newMonitor) {
    // The editor's new monitor is appended, so it appears as the last row.
    monitors.add( newMonitor );
    refreshView();
    refreshDomain();
  }

  public void editCancelled(DirectoryMonitorEditController editController) {
  }

  public void onCompleted(DirectoryMonitorPresenter presenter, DirectoryMonitor monitor) {
    // Replaces the element at the index stored by onMonitorSaved. For example, after row 2 was
    // opened, the monitor at index 2 is swapped for the edited one. Only the view is refreshed
    // here, not the domain lists.
    monitors.set( selectedIndex, monitor );
    refreshView();
  }

  public void onCancelled(DirectoryMonitorPresenter presenter) {}

  public void onCompleted(LoadMonitorsTask task, DirectoryMonitor[] monitors) {
    // The loaded array replaces the whole list, so it drops any local changes.
    this.monitors = CollectionTools.list( monitors );
    refreshView();
    refreshDomain();
  }

  public void onCancelled(LoadMonitorsTask task) {
  }

  public void onRemoveConfirmed(RemoveMonitorConfirmer confirmer, DirectoryMonitor monitor) {
    // Hands the removal to deleteTask; the list changes only in onCompleted for DeleteMonitorTask.
    deleteTask.begin( this, manager, domainName, monitor );
  }

  public void onRemoveCancelled(RemoveMonitorConfirmer confirmer) {}

  public void onCompleted(DeleteMonitorTask task, DirectoryMonitor monitor) {
    // List.remove(Object) drops the first element equal to the monitor and leaves the list
    // unchanged if none matches.
    monitors.remove( monitor );
    refreshView();
    refreshDomain();
  }

  public void onCancelled(DeleteMonitorTask task) {}

  private void loadMonitors(DomainDescriptor domain) {
    DirectoryMonitorServiceDescriptor descriptor 
      = domain.findServiceDescriptor( DirectoryMonitorServiceDescriptor.class );
    // A domain without a directory monitor service gets an empty LinkedList, so later add, set and
    // remove calls have a list to work on.
    monitors = (descriptor != null) ? CollectionTools.list( descriptor.getMonitors() ) : new LinkedList<DirectoryMonitor>();
  }

  private void refreshView() {
    listPanel.setMonitors( monitors );
  }

  private void refreshDomain() {
    domainLists.loadMonitorNames( monitors );
  }
}
