/*
 * Coordinates a domain's trading-partner tab by holding the domain's partner list, turning
 * table-panel events into dialogs and background tasks, and applying their results back to that
 * list. open must run first, because it stores the manager, context and listeners, loads the
 * partners, registers itself on the panel and pushes the list to the view; close clears the panel
 * and drops that state. Callbacks from the add presenter, the edit presenter and the delete task
 * change the shared partners list, then refresh the table. Add and delete also reload the domain's
 * name lists and notify the view listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestTradingPartnerTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TradingPartnerCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.TradingPartnerDeleteCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.TradingPartnerDeleteTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class TradingPartnerDomain
        implements DomainView, PartnerEditorListener, TradingPartnerListener, TradingPartnerEditorListener,
                   PartnerViewCallback, TradingPartnerCallback, TradingPartnerDeleteCallback {
    
    /**
     * Builds every collaborator against the same parent component, so each dialog and task it
     * opens is owned by that window.
     */
    public static TradingPartnerDomain create(Component parent, ClipboardMenuController controller, TradingPartnerTablePanel view) {
        
        return new TradingPartnerDomain(
            view,
            new TradingPartnerPrompts(parent),
            TradingPartnerPresenter.create(parent, controller),
            EditTradingPartnerPresenter.create(parent, controller),
            TestTradingPartnerTask.create(parent),
            TradingPartnerDeleteTask.create(parent) 
        );
        
    }

    private final TradingPartnerTablePanel view;

    private final TradingPartnerPrompts descriptorPanel;

    private final TradingPartnerPresenter wizard;

    private final EditTradingPartnerPresenter editDialog;

    private final TestTradingPartnerTask addOperation;

    private final TradingPartnerDeleteTask deleteOperation;
    
    private DomainViewListener domainView;

    private Manager manager;

    private DomainContext context;
    
    private String domainName;
    
    private DomainLists statusListener;

    /**
     * Shared with the panel, which keeps the reference passed to setPartners, so row indexes from
     * the table refer to this list.
     */
    private List<TradingPartner> partners;

    /**
     * Set by onPartnerChanged and read by onPartnerSaved, so only one edit at a time can be
     * tracked.
     */
    private int editIndex;

    public TradingPartnerDomain(TradingPartnerTablePanel view,
                                TradingPartnerPrompts descriptorPanel, 
                                TradingPartnerPresenter wizard, 
                                EditTradingPartnerPresenter editDialog,
                                TestTradingPartnerTask addOperation, 
                                TradingPartnerDeleteTask deleteOperation) {

        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(descriptorPanel);
        this.descriptorPanel = descriptorPanel;

        Parameters.assertNotNull(wizard);
        this.wizard = wizard;

        Parameters.assertNotNull(editDialog);
        this.editDialog = editDialog;

        Parameters.assertNotNull(addOperation);
        this.addOperation = addOperation;

        Parameters.assertNotNull(deleteOperation);
        this.deleteOperation = deleteOperation;
    }

    public void open(DomainViewListener domainView, Manager manager, GuiContext guiContext,
                     DomainContext context, DomainDescriptor descriptor, DomainStatistics domainStatistics,
                     DomainLists domainLists) {

        Parameters.assertNotNull(domainView);
        this.domainView = domainView;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(context);
        this.context = context;

        // The descriptor's name is handed to the wizard, the edit dialog and the delete task as
        // the domain they act on.
        this.domainName = descriptor.getName();
        
        Parameters.assertNotNull(domainLists);
        this.statusListener = domainLists;

        // Partners must be loaded before refreshView, which hands this list to the panel.
        loadPartners(descriptor);
        
        // The listener is set before the view is filled, so rows shown are already backed by this
        // handler.
        view.setListener(this);
        
        refreshView();
        // Needs statusListener and domainView, which are assigned above.
        refreshDomain();
        
        domainView.onViewOpened(this);
    }

    /**
     * After this, callbacks that touch partners, manager or domainView would find them null, so
     * pending dialogs and tasks must not report back.
     */
    public void close() {
        view.clear();
        this.domainView = null;
        this.manager = null;
        this.context = null;
        this.domainName = null;
        this.statusListener = null;
        this.partners = null;
    }

    public void update(DomainStatistics domainStatistics) {
        // ignore
    }

    public void refresh() {
    }

    public void onPartnerAccepted(TradingPartnerTablePanel source, TradingPartner partner) {
        // The test task reports success through onCompleted, which shows the connection-succeeded
        // prompt.
        addOperation.execute(this, manager, partner);
    }

    public void onDismissed(TradingPartnerTablePanel source) {
        // The wizard receives the live list for its duplicate-name check and reports a saved
        // partner through onPartnerAdded.
        wizard.init(this, manager, context, domainName, partners);
    }

    public void onPartnerChanged(TradingPartnerTablePanel source, TradingPartner partner, int index) {
        this.editIndex = index;
        editDialog.open(this, manager, context, domainName, partner);
    }

    public void onPartnerRemoved(TradingPartnerTablePanel source, TradingPartner partner) {
        // The prompt's confirmation comes back through onSave, which starts the delete task.
        descriptorPanel.confirmDelete(this, partner);
    }

    public void onCancel() {
    }

    public void onSave(TradingPartner partner) {
        deleteOperation.launch(this, manager, domainName, partner);
    }

    public void onDeleteRequested() {
    }

    public void onRefresh() {
    }

    public void onPartnerAdded(TradingPartnerPresenter source, TradingPartner partner) {
        // Appends to the shared list; the panel then sorts it again in setPartners.
        partners.add(partner);
        refreshView();
        refreshDomain();
    }

    public void onAddCancelled(TradingPartnerPresenter source) {
    }

    public void onPartnerSaved(EditTradingPartnerPresenter source, TradingPartner partner) {
        // Replaces the element at the row recorded when editing began. For example, editing row 2
        // stores editIndex 2, and the saved partner overwrites partners[2]. Only the table is
        // refreshed.
        partners.set(editIndex, partner);
        refreshView();
    }

    public void onClosed(EditTradingPartnerPresenter source) {
    }

    public void onCompleted(TestTradingPartnerTask source, TradingPartner partner) {
        descriptorPanel.showConnectionSucceeded(this);
    }

    public void onCancelled(TestTradingPartnerTask source) {
    }

    public void completed(TradingPartnerDeleteTask source, TradingPartner partner) {
        // Removes the first element equal to the deleted partner; if none matches, the list is
        // unchanged.
        partners.remove(partner);
        refreshView();
        refreshDomain();
    }

    public void cancelled(TradingPartnerDeleteTask source) {
    }
    
    private void loadPartners(DomainDescriptor descriptor) {
        TradingPartnerServiceDescriptor serviceDescriptor = descriptor.findServiceDescriptor(TradingPartnerServiceDescriptor.class);
        // With no trading-partner service descriptor the domain starts with an empty mutable list,
        // since the callbacks add, set and remove on it.
        this.partners = serviceDescriptor != null ? CollectionTools.list(serviceDescriptor.getPartners()) : new LinkedList<TradingPartner>();
    }

    private void refreshView() {
        view.setPartners(partners);

    }

    private void refreshDomain() {
        // Name lists are reloaded before the view listener is told of the update.
        statusListener.loadPartnerNames(partners);
        domainView.onViewUpdated(this);
    }

}
