/*
 * Connects a drop-zone table view to the add, edit, confirm and delete dialogs and tasks for one
 * domain, and keeps that domain's drop-zone list, which the view displays. open loads the list
 * from the domain's drop-zone service descriptor, registers itself as the view's handler and
 * publishes the list; close resets the view and clears the per-domain state. View events go to
 * presenters, confirm dialogs or tasks, which call back here; callbacks that change zones edit the
 * shared list and publish it again. Because the view keeps the very list it is given, row indexes
 * it reports match positions in dropZones.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.dropzone.DropZonePaths;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDropZoneTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDropZoneListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DropZonePurgeTask;
import com.elrorio.inet.mft.subsystems.gui.operation.NamedEntryCallback;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance answers the view and every dialog and task callback interface; only the store and
 * delete-completion callbacks act, while the cancel callbacks, the purge task's completed, update
 * and refresh are empty.
 */
public class DropZonesController
  implements DomainView, DropZonesHandler, ConfirmCallback,
  DropZoneNewListener, DropZoneDeleteListener,
  NamedEntryCallback, DeleteDropZoneListener {

  private final DropZonesView manager;
  private final DropZoneConfirmDialogs copyController;
  private final AddDropZonePresenter addDialog;
  private final EditDropZonePresenter editDialog;
  private final DropZonePurgeTask deleteOperation;
  private final DeleteDropZoneTask removeOperation;

  /**
   * Per-domain state set by open and nulled by close; open must run before any view, dialog or
   * task callback, since those read these fields.
   */
  private Manager manager2;
  private String domainName;
  private DomainLists domainContext;
  private List<DropZoneDescriptor> dropZones;
  /**
   * Row index reported by the view in onEdit and reused by the edit presenter's onStored to
   * replace that element.
   */
  private int selectedIndex;

  /**
   * Builds every collaborator on the same parent component; only the add and edit presenters
   * receive the clipboard menu controller.
   */
  public static DropZonesController create(Component parent,
                                           ClipboardMenuController cut, DropZonesView manager) {
    return new DropZonesController(manager, new DropZoneConfirmDialogs(parent),
      AddDropZonePresenter.create(parent, cut),
      EditDropZonePresenter.create(parent, cut),
      DropZonePurgeTask.create(parent),
      DeleteDropZoneTask.create(parent));
  }

  public DropZonesController(DropZonesView manager,
                             DropZoneConfirmDialogs copyController,
                             AddDropZonePresenter addDialog,
                             EditDropZonePresenter editDialog,
                             DropZonePurgeTask deleteOperation,
                             DeleteDropZoneTask removeOperation) {
    // Each collaborator goes through Parameters.assertNotNull before it is stored.
    Parameters.assertNotNull(manager);

    this.manager = manager;
    Parameters.assertNotNull(copyController);

    this.copyController = copyController;
    Parameters.assertNotNull(addDialog);

    this.addDialog = addDialog;
    Parameters.assertNotNull(editDialog);

    this.editDialog = editDialog;
    Parameters.assertNotNull(deleteOperation);

    this.deleteOperation = deleteOperation;
    Parameters.assertNotNull(removeOperation);
    this.removeOperation = removeOperation;
  }

  public void open(DomainViewListener listener, Manager manager, GuiContext context,
                   DomainContext domainContext, DomainDescriptor domain,
                   DomainStatistics statistics, DomainLists domainLists) {
    Parameters.assertNotNull(manager);
    this.manager2 = manager;
    this.domainName = domain.getName();
    Parameters.assertNotNull(domainLists);
    this.domainContext = domainLists;
    // The list exists before the handler is registered and the zones are published, and the
    // listener hears of the opened view last, once the table holds the zones.
    loadZones(domain);
    this.manager.setHandler(this);
    publishZones();
    listener.onViewOpened(this);
  }

  public void close() {
    // The view is reset first so it drops its reference to dropZones before the controller forgets
    // the list.
    manager.reset();

    manager2 = null;
    domainName = null;
    domainContext = null;
    dropZones = null;
  }

  public void update(DomainStatistics statistics) {
  }

  public void refresh() {
  }

  /**
   * A copy request goes to the confirm dialog's confirmDelete; the confirmation returns through
   * deleteConfirmed, which launches the DeleteDropZoneTask.
   */
  public void onCopy(DropZonesView manager, DropZoneDescriptor zone) {
    copyController.confirmDelete(this, zone);
  }

  public void onNew(DropZonesView manager) {
    // The add presenter receives the live dropZones list; the stored zone is appended in onStored.
    addDialog.open(this, manager2, domainName, dropZones, domainContext);
  }

  public void onEdit(DropZonesView manager, DropZoneDescriptor zone, int selectedIndex) {
    this.selectedIndex = selectedIndex;
    editDialog.open(this, manager2, domainName, zone, domainContext);
  }

  /**
   * A delete request goes to confirmEnable; the confirmation returns through enableConfirmed,
   * which starts the DropZonePurgeTask with only the zone's name.
   */
  public void onDelete(DropZonesView manager, DropZoneDescriptor zone) {
    copyController.confirmEnable(this, zone);
  }

  public String describeZone(String path) {
    // An empty path yields an empty string without resolving; any other path is resolved against
    // the current domain name, and a null path throws a NullPointerException from length().
    return path.length() > 0 ? DropZonePaths.resolve(domainName, path) : "";
  }

  public void deleteConfirmed(DropZoneDescriptor zone) {
    removeOperation.launch(this, manager2, domainName, zone);
  }

  public void deleteCancelled() {
  }

  public void enableConfirmed(DropZoneDescriptor zone) {
    deleteOperation.launch(this, manager2, domainName, zone.getZoneName());
  }

  public void enableCancelled() {
  }

  public void onStored(AddDropZonePresenter presenter, DropZoneDescriptor zone) {
    // New zones are appended to the end; publishZones then hands the list to the view, which sorts
    // it again.
    dropZones.add(zone);
    publishZones();
  }

  public void onCancelled(AddDropZonePresenter presenter) {
  }

  public void onStored(EditDropZonePresenter presenter, DropZoneDescriptor zone) {
    // Replaces the element at the index captured in onEdit, so the list must keep its order and
    // size between opening the editor and storing, otherwise another position is overwritten or an
    // IndexOutOfBoundsException is thrown.
    dropZones.set(selectedIndex, zone);
    publishZones();
  }

  public void onCancelled(EditDropZonePresenter presenter) {
  }

  public void completed(DropZonePurgeTask operation, String zoneName) {
  }

  public void cancelled(DropZonePurgeTask operation) {
  }

  public void onCompleted(DeleteDropZoneTask operation, DropZoneDescriptor zone) {
    // List.remove(Object) drops the first element equal to zone; if none matches, the list is
    // unchanged but is still republished.
    dropZones.remove(zone);
    publishZones();
  }

  public void onCancelled(DeleteDropZoneTask operation) {
  }

  private void loadZones(DomainDescriptor domain) {
    // Without a drop-zone service the domain gets an empty LinkedList, so later add and remove
    // calls still have a mutable list.
    DropZoneServiceDescriptor zoneService = domain.findServiceDescriptor(DropZoneServiceDescriptor.class);
    dropZones = zoneService != null ?
      CollectionTools.list(zoneService.getDescriptors()) :
      new LinkedList<DropZoneDescriptor>();
  }

  private void publishZones() {
    // Passes the same list object rather than a copy, so the view's row positions and this list
    // stay aligned.
    manager.setZones(dropZones);
  }
}
