/*
 * Drives the banned-files view of one domain. It keeps a working list of regular-expression rules
 * and lets the user add, edit and remove them through AddRuleDialog, EditRuleDialog and
 * RuleMessageBox. open() must run first: it stores the manager and domain name, takes the domain's
 * UploadLimitServiceDescriptor or a default one, copies its rules into the list and pushes them to
 * the view. close() drops that state. Add, edit and remove change only the local list and the
 * view. onClearAll builds a new descriptor from the list and the view's checkbox and launches a
 * ServiceUpdateTask, and completed() reloads the list from the resulting descriptor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.RegularExpressionFileOperationRule;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceUpdateTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * BannedFilesController - GUI administration of banned files rules subservice.
 */
public class BannedFilesController
    implements DomainView, BannedFilesController2, RuleDialogListener, BannedFilesEventListener,
    RuleMessageListener, ServiceDescriptorCallback {

    /**
     * The panel that shows the rule table; open() registers this controller with it.
     */
    private final BannedFilesView model;
    private final AddRuleDialog addDialog;
    private final EditRuleDialog editDialog;
    private final RuleMessageBox messageBox;
    /**
     * Applies a new service descriptor and reports back through completed or cancelled.
     */
    private final ServiceUpdateTask operationPanel;

    /**
     * Session state that exists between open() and close(); these fields are null before open and
     * after close.
     */
    private Manager manager;
    private String domainName;
    private UploadLimitServiceDescriptor serviceDescriptor;
    /**
     * Working copy of the rules shown in the table. It is a LinkedList, so the indexed get and set
     * calls walk the list.
     */
    private List<RegularExpressionFileOperationRule> rules;
    /**
     * The row being edited. onEdit sets it, and onOk and validateEditedRule use it to replace that
     * row and to skip it in the duplicate check.
     */
    private int editIndex;

    /**
     * Creates ready-to-use instance of BannedFilesController. Dependencies will be instantiated as usual.
     *
     * @param parent parent of dependent containers.
     * @param clipboardController clipboard menu controller.
     * @param model banned files panel which represents the model
     *
     * @return ready-to-use instance of BannedFilesController
     */
    public static BannedFilesController create(Component parent, ClipboardMenuController clipboardController, BannedFilesView model) {
        // The real dialogs and the update task are wired to the same parent, so they open over it.
        return new BannedFilesController(model, new AddRuleDialog(parent, clipboardController), new EditRuleDialog(parent, clipboardController), new RuleMessageBox(parent), ServiceUpdateTask.create(parent));
    }

    /**
     * Create controller with the given dependencies.
     */
    public BannedFilesController(BannedFilesView model, AddRuleDialog addDialog, EditRuleDialog editDialog, RuleMessageBox messageBox, ServiceUpdateTask operationPanel) {
        // Every dependency is null-checked here, so the event handlers can use them without
        // checks.
        Parameters.assertNotNull(model);
        this.model = model;

        Parameters.assertNotNull(messageBox);
        this.messageBox = messageBox;

        Parameters.assertNotNull(addDialog);
        this.addDialog = addDialog;

        Parameters.assertNotNull(editDialog);
        this.editDialog = editDialog;


        Parameters.assertNotNull(operationPanel);
        this.operationPanel = operationPanel;
    }

    @Override
    public void open(DomainViewListener viewListener,
                     Manager manager, GuiContext guiContext, DomainContext domainContext,
                     DomainDescriptor descriptor, DomainStatistics statistics, DomainLists lists) {

        Parameters.assertNotNull(manager);
        this.manager = manager;

        // descriptor must not be null; its name identifies the domain when the update task is
        // launched.
        domainName = descriptor.getName();

        // The order matters: loadRules reads the descriptor loaded here, and applyToView needs
        // both the descriptor and the rules.
        loadServiceDescriptor(descriptor);
        loadRules();
        applyToView();

        // The view is registered only after it holds the rules; after that, the listener is told
        // the view is ready.
        model.setController(this);
        viewListener.onViewOpened(this);
    }

    @Override
    public void close() {
        // The table is cleared before the list it displays is dropped.
        model.clearRules();

        manager = null;
        domainName = null;
        serviceDescriptor = null;
        rules = null;
    }

    @Override
    public void update(DomainStatistics statistics) {
        // do nothing
    }

    @Override
    public void refresh() {
        // do nothing
    }

    @Override
    public void onAdd(BannedFilesView view) {
        // The form is reset first so it starts empty, and show() registers this controller for the
        // OK and Cancel callbacks.
        addDialog.reset();
        addDialog.show(this);
    }

    @Override
    public void onEdit(BannedFilesView view, RegularExpressionFileOperationRule rule, int rowIndex) {
        // The row is remembered so onOk can replace that same entry.
        editIndex = rowIndex;

        editDialog.setPattern(rule.getPattern());
        editDialog.setScopes(rule.getScopes());
        editDialog.show(this);
    }

    @Override
    public void onRemove(BannedFilesView view, RegularExpressionFileOperationRule rule) {
        // The message box reports the user's answer back through onRemove or onDecline on this
        // controller.
        messageBox.confirmRemove(this, rule);
    }

    @Override
    public void onClearAll(BannedFilesView view) {
        // The new descriptor is built from the current rules and the view's enabled checkbox, then
        // handed to the update task together with the old descriptor, manager and domain name.
        Set<FileOperationRule> set = CollectionTools.set(rules.toArray(new FileOperationRule[rules.size()]));
        UploadLimitServiceDescriptor newServiceDescriptor = new UploadLimitServiceDescriptor(set,
                model.isCheckBoxSelected());

        operationPanel.launch(this, manager, domainName, serviceDescriptor, newServiceDescriptor);
    }

    @Override
    public void onImport(BannedFilesView view) {
        // Discards local edits by rebuilding the list from the stored descriptor.
        loadRules();
        applyToView();
    }

    @Override
    public void onConfirm(AddRuleDialog dialog) {
        try {
            // Validation runs before closing, so on failure the dialog stays open behind the error
            // message and the user can correct the pattern.
            validateNewRule();

            addDialog.close();
            RegularExpressionFileOperationRule rule = new RegularExpressionFileOperationRule(addDialog.getPattern(),
                    addDialog.getScopes());
            // The rule is appended to the end, and the whole table is refreshed from the list.
            rules.add(rule);
            model.setRules(rules);
        } catch (EmptyPatternException e) {
            // Both error paths leave the dialog open; the duplicate message also shows the
            // offending pattern.
            messageBox.showEmptyPatternMessage(this);
        } catch (DuplicateRuleException e) {
            messageBox.showDuplicatePatternMessage(this, addDialog.getPattern());
        }
    }

    @Override
    public void onCancel(AddRuleDialog dialog) {
        addDialog.close();
    }

    @Override
    public void onOk(EditRuleDialog dialog) {
        try {
            validateEditedRule();

            editDialog.close();
            RegularExpressionFileOperationRule rule = new RegularExpressionFileOperationRule(editDialog.getPattern(),
                    editDialog.getScopes());
            // The rule is replaced in place, so it keeps its row position.
            rules.set(editIndex, rule);
            model.setRules(rules);
        } catch (EmptyPatternException ex) {
            messageBox.showEmptyPatternMessage(this);
        } catch (DuplicateRuleException ex) {
            messageBox.showDuplicatePatternMessage(this, editDialog.getPattern());
        }
    }

    @Override
    public void onCancel(EditRuleDialog dialog) {
        editDialog.close();
    }

    @Override
    public void completed(ServiceUpdateTask task, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
        // The cast relies on newDescriptor being the UploadLimitServiceDescriptor built in
        // onClearAll; it becomes the new baseline, and the list is reloaded from it.
        serviceDescriptor = (UploadLimitServiceDescriptor) newDescriptor;

        loadRules();
        applyToView();
    }

    @Override
    public void cancelled(ServiceUpdateTask task) {
        // Do nothing.
    }

    @Override
    public void onDismiss() {
        // Do nothing
    }

    @Override
    public void onRemove(RegularExpressionFileOperationRule rule) {
        // List.remove(Object) removes the first element equal to the rule, so this depends on how
        // RegularExpressionFileOperationRule defines equality.
        rules.remove(rule);
        model.setRules(rules);
    }

    @Override
    public void onDecline() {
        // Do nothing
    }

    private void loadServiceDescriptor(DomainDescriptor descriptor) {
        // A domain without this service gets a default descriptor, so later code never sees a null
        // descriptor.
        serviceDescriptor = descriptor.findServiceDescriptor(UploadLimitServiceDescriptor.class);
        if (serviceDescriptor == null) {
            serviceDescriptor = new UploadLimitServiceDescriptor();
        }
    }

    private void loadRules() {
        boolean countingEnabled = BannedFilesView.countingEnabled;
        // A fresh list is built on each load; the cast requires every rule in this descriptor to
        // be a RegularExpressionFileOperationRule.
        rules = new LinkedList<RegularExpressionFileOperationRule>();
        for (FileOperationRule rule : serviceDescriptor.getRules()) {
            rules.add((RegularExpressionFileOperationRule) rule);
            if (countingEnabled)
                break;
        }
    }

    private void applyToView() {
        // The checkbox mirrors the descriptor's enabled flag.
        model.setCheckBoxSelected(serviceDescriptor.isEnabled());
        model.setRules(rules);
    }

    private void validateNewRule() throws EmptyPatternException, DuplicateRuleException {
        boolean countingEnabled = BannedFilesView.countingEnabled;
        String pattern = addDialog.getPattern();

        // Only a zero-length pattern counts as empty; a pattern made only of spaces passes.
        if (pattern.length() == 0) {
            throw new EmptyPatternException();
        }

        int index = 0;
        int limit = rules.size();
        for (; index < limit; index++) {
            // The comparison is exact, so "a.*" and "A.*" count as different patterns.
            if (rules.get(index).getPattern().equals(pattern)) {
                // The marker argument only selects the package-visible constructor; null is
                // enough.
                throw new DuplicateRuleException(null);
            }
            if (countingEnabled)
                break;
        }
    }

    private void validateEditedRule() throws EmptyPatternException, DuplicateRuleException {
        boolean countingEnabled = BannedFilesView.countingEnabled;
        String pattern = editDialog.getPattern();

        if (pattern.length() == 0) {
            throw new EmptyPatternException();
        }
        int index = 0;
        int limit = rules.size();
        while (index < limit) {
            // Skipping editIndex lets a rule keep its own pattern. Example: editing row 2 without
            // changing it matches only row 2 and passes, while a match at row 0 throws.
            if (rules.get(index).getPattern().equals(pattern) && index != editIndex) {
                throw new DuplicateRuleException(null);
            }
            if (countingEnabled)
                break;
            index++;
        }
    }

}
