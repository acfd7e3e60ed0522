/*
 * Coordinates the DLP rules tab of a domain view. It wires together the rules panel, a delete
 * confirmation dialog and the load, add, edit and delete operations, and keeps the loaded rule
 * list in step with the panel and the domain's shared lists. open stores the domain context and
 * starts the load task, and the loaded list then arrives through onRulesChanged. That must happen
 * before addRule or the add and delete callbacks, because they use the stored list. Every add,
 * edit or delete callback redraws the panel, pushes the list into DomainLists and tells the domain
 * listener the view was updated, and close drops all this state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDlpRuleTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRuleListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRulesListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRulesLoadTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;

/**
 * Implements the callback interface of each operation it starts, so every operation reports back
 * to this one object.
 */
public class DlpRulesController implements
    DomainView,
    RuleEventListener,
    DlpRulesListener,
    RuleViewListener,
    RuleChangeListener,
    DeleteListener,
    DlpRuleListener {

    private final DlpRulesPanel view;
    private final DeleteConfirmation deleteConfirmation;
    private final DlpRulesLoadTask navigation;
    private final DlpRuleController addOperation;
    private final DlpRuleEditController editOperation;
    private final DeleteDlpRuleTask deleteOperation;

    /**
     * Session state: open sets these (rules is set later by onRulesChanged) and close nulls them,
     * so they are only valid while a domain is open.
     */
    private DomainViewListener domainCallback;
    private Manager manager;
    private String domainName;
    private DomainLists listView;
    private List<DlpRule> rules;

    /**
     * Builds the normal wiring, in which the confirmation dialog and all three operations take the
     * given component as owner and the add and edit controllers share one clipboard controller.
     */
    public static DlpRulesController create(Component component, ClipboardMenuController clipboard, DlpRulesPanel panel, DlpRulesLoadTask navigation) {
        return new DlpRulesController(
                panel,
                new DeleteConfirmation(component), navigation,
                DlpRuleController.create(component, clipboard),
                DlpRuleEditController.create(component, clipboard),
                DeleteDlpRuleTask.create(component));
    }

    /**
     * Each collaborator is checked for null before it is stored, so a missing one fails here
     * rather than on first use.
     */
    public DlpRulesController(DlpRulesPanel view, DeleteConfirmation deleteConfirmation, DlpRulesLoadTask navigation, DlpRuleController addOperation, DlpRuleEditController editOperation, DeleteDlpRuleTask deleteOperation) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(deleteConfirmation);
        this.deleteConfirmation = deleteConfirmation;
        Parameters.assertNotNull(navigation);
        this.navigation = navigation;
        Parameters.assertNotNull(addOperation);
        this.addOperation = addOperation;
        Parameters.assertNotNull(editOperation);
        this.editOperation = editOperation;
        Parameters.assertNotNull(deleteOperation);
        this.deleteOperation = deleteOperation;
    }

    @Override
    public void open(DomainViewListener listener, Manager manager, GuiContext guiContext, DomainContext context, DomainDescriptor domain, DomainStatistics statistics, DomainLists lists) {
        Parameters.assertNotNull(listener);
        this.domainCallback = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        this.domainName = domain.getName();
        Parameters.assertNotNull(lists);
        this.listView = lists;

        // Registers for panel events before starting the load, so the panel's add, edit and delete
        // requests reach this controller.
        view.setListener(this);
        // The load reports back through onRulesChanged or onRulesCleared; until then rules stays
        // null.
        navigation.launch(this, this.manager, domainName);
    }

    @Override
    public void close() {
        // Empties the panel first, then drops the session fields, so a later open starts with no
        // leftover rules.
        view.clearRules();
        domainCallback = null;
        manager = null;
        domainName = null;
        listView = null;
        rules = null;
    }

    /**
     * Does nothing; the rule list changes only through the load, add, edit and delete callbacks.
     */
    @Override
    public void update(DomainStatistics statistics) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onRulesChanged(DlpRulesLoadTask navigation, List<DlpRule> rules) {
        // Keeps a reference to the delivered list; onRuleAdded and onCompleted later change this
        // same list in place.
        this.rules = rules;
        showRules();
        updateDomainLists();
        // The domain listener hears onViewOpened only after both the panel and the shared lists
        // hold the new rules.
        domainCallback.onViewOpened(this);
    }

    @Override
    public void onRulesCleared(DlpRulesLoadTask navigation) {
        // A cleared load drops only the shared-lists reference and reports the view closed; rules,
        // manager and domainName keep their values.
        this.listView = null;
        domainCallback.onViewClosed(this);
    }

    @Override
    public void addRule() {
        // Hands over the current list along with the manager and domain name; a new rule comes
        // back through onRuleAdded.
        addOperation.initialize(this, manager, domainName, rules);
    }

    @Override
    public void editRule(DlpRule rule) {
        // The edit operation gets the rule object itself, and ruleEdited does not replace the list
        // entry; it only redraws and republishes the list.
        editOperation.start(this, manager, domainName, rule);
    }

    @Override
    public void deleteRule(DlpRule rule) {
        // Only asks the user; the delete task starts from onDeleteConfirmed when the user answers
        // yes.
        deleteConfirmation.confirmDelete(this, rule);
    }

    @Override
    public void onRuleAdded(DlpRuleController operation, DlpRule rule) {
        // Appends to the held list, then redraws and republishes it.
        rules.add(rule);
        showRules();
        updateDomainLists();
    }

    @Override
    public void onAddCancelled(DlpRuleController operation) {
    }

    @Override
    public void ruleEdited(DlpRuleEditController operation, DlpRule rule) {
        showRules();
        updateDomainLists();
    }

    @Override
    public void editCancelled(DlpRuleEditController operation) {
    }

    @Override
    public void onDeleteConfirmed(DeleteConfirmation component, DlpRule rule) {
        // The rule leaves the local list only when the task reports back through onCompleted.
        deleteOperation.deleteDlpRule(this, manager, domainName, rule);
    }

    @Override
    public void onDeleteCancelled(DeleteConfirmation component) {
    }

    @Override
    public void onCompleted(DeleteDlpRuleTask task, DlpRule rule) {
        // List.remove(Object) drops the first element equal to the rule; if none matches, the list
        // is unchanged but is still republished.
        rules.remove(rule);
        showRules();
        updateDomainLists();
    }

    @Override
    public void onCancelled(DeleteDlpRuleTask task) {
    }

    private void showRules() {
        view.setRules(rules);
    }

    /**
     * Stores the list in the shared lists before notifying the listener, so the listener already
     * sees the new rules.
     */
    private void updateDomainLists() {
        listView.setDlpRules(rules);
        domainCallback.onViewUpdated(this);
    }
}
