/*
 * Links a dialog that lists data loss prevention entries with its add, access-edit and
 * confirmation dialogs, and works on a private copy of the entries. open must run first: it stores
 * the listener and rule source, copies the entries, collects the rule names and shows the list
 * dialog with this controller as its listener. Each dialog callback then changes the copy in place
 * and sends it back with setEntries. When the list dialog reports that its editor opened or
 * closed, the controller closes the dialog and calls the listener's onSaved with the copy or
 * onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class DlpEntryController implements EntryListener, EntryCreateListener, DirectoryListener, DlpEntryListener {

    private final DlpEntriesDialog dialog;
    private final EntryCreatorDialog addPanel;
    private final DlpAccessDialog editPanel;
    /**
     * The four dialogs are fixed at construction, and their callbacks come back through the
     * listener interfaces that this class implements.
     */
    private final EntryDeleteConfirmer detailsPanel;

    /**
     * These stay null until open runs, so open must come before any callback that reads them.
     */
    private DlpEntryEditorListener listener;
    private DomainLists ruleSource;
    private List<DataLossPrevention.Entry> entries;
    private List<String> ruleNames;
    /**
     * The entry being edited in the access dialog; onEntryUpdated sets it and saveEditor writes
     * back to it.
     */
    private DataLossPrevention.Entry currentEntry;

    /**
     * The list dialog is built first because the other three dialogs take its window, from
     * getDialog, as their owner.
     */
    public static DlpEntryController create(Component component) {
        DlpEntriesDialog dialog = new DlpEntriesDialog(component);
        return new DlpEntryController(dialog, new EntryCreatorDialog(dialog.getDialog()), new DlpAccessDialog(dialog.getDialog()), new EntryDeleteConfirmer(dialog.getDialog()));
    }

    public DlpEntryController(DlpEntriesDialog dialog, EntryCreatorDialog addPanel, DlpAccessDialog editPanel, EntryDeleteConfirmer detailsPanel) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(addPanel);
        this.addPanel = addPanel;
        Parameters.assertNotNull(editPanel);
        this.editPanel = editPanel;
        Parameters.assertNotNull(detailsPanel);
        this.detailsPanel = detailsPanel;
    }

    public void open(DlpEntryEditorListener listener, DomainLists domainLists, List<DataLossPrevention.Entry> entries) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(domainLists);
        ruleSource = domainLists;
        // The caller's list is copied into a LinkedList, so edits never touch it; a null list
        // throws NullPointerException here.
        this.entries = new LinkedList<DataLossPrevention.Entry>(entries);
        // Rule names must be loaded before the dialog is shown, because the add and edit callbacks
        // filter them.
        loadRuleNames();
        dialog.setEntries(this.entries);
        dialog.show(this);
    }

    @Override
    public void onRefresh() {
        // Passes the add dialog the rule names that no entry uses yet, every Access value, and
        // this controller as its listener.
        addPanel.f();
        addPanel.a(availableRuleNames());
        addPanel.a(DataLossPrevention.Access.values());
        addPanel.a(this);
    }

    @Override
    public void onEntryUpdated(DataLossPrevention.Entry entry, int index) {
        currentEntry = entry;
        loadEditor();
        editPanel.show(this);
    }

    @Override
    public void onEntryAdded(DataLossPrevention.Entry entry) {
        // Only hands the entry to confirmDelete with this controller as the listener; the list is
        // not changed here.
        detailsPanel.confirmDelete(this, entry);
    }

    @Override
    public void onEntryRemoved(int index) {
        DataLossPrevention.Entry currentEntry = entries.get(index);
        DataLossPrevention.Entry previousEntry = entries.get(index - 1);
        entries.set(index, previousEntry);
        entries.set(index - 1, currentEntry);
        dialog.setEntries(entries);
    }

    @Override
    public void onEntryMoved(int index) {
        DataLossPrevention.Entry currentEntry = entries.get(index);
        DataLossPrevention.Entry nextEntry = entries.get(index + 1);
        entries.set(index, nextEntry);
        entries.set(index + 1, currentEntry);
        dialog.setEntries(entries);
    }

    @Override
    public void onEditorOpened(DlpEntriesDialog entriesDialog) {
        dialog.close();
        onActivated();
        listener.onSaved(this, entries);
    }

    @Override
    public void onEditorClosed(DlpEntriesDialog entriesDialog) {
        dialog.close();
        onActivated();
        listener.onCancelled(this);
    }

    @Override
    public void onAddSave(EntryCreatorDialog dialog) {
        addPanel.b();
        DataLossPrevention.Entry entry = newEntry();
        entries.add(entry);
        this.dialog.setEntries(entries);
    }

    @Override
    public void onAddCancel(EntryCreatorDialog dialog) {
        addPanel.b();
    }

    @Override
    public void onEditSave(DlpAccessDialog dialog) {
        editPanel.close();
        saveEditor();
        this.dialog.setEntries(entries);
    }

    @Override
    public void onEditCancel(DlpAccessDialog dialog) {
        editPanel.close();
    }

    @Override
    public void onEntrySelected(DataLossPrevention.Entry entry) {
        entries.remove(entry);
        dialog.setEntries(entries);
    }

    @Override
    public void onCancel() {
    }

    /**
     * The unused names are offered with the entry's own name at the front, so its current rule
     * stays selectable; its access and enabled flag are preselected too.
     */
    private void loadEditor() {
        editPanel.setNames(ruleNamesForEntry());
        editPanel.setSelectedName(currentEntry.getRuleName());
        editPanel.setAccesses(DataLossPrevention.Access.values());
        editPanel.setSelectedAccess(currentEntry.getAccess());
        editPanel.setEnabledSelected(currentEntry.isEnabled());
    }

    private void saveEditor() {
        currentEntry.setRuleName(editPanel.getSelectedName());
        currentEntry.setAccess(editPanel.getSelectedAccess());
        currentEntry.setEnabled(editPanel.isEnabledSelected());
    }

    /**
     * Collects each rule's name into a new list; while VirtualFileListPanel.fastPath is true the
     * loop returns after the first rule, leaving at most one name.
     */
    private void loadRuleNames() {
        List<DlpRule> rules = ruleSource.getDlpRules();
        ruleNames = new LinkedList<String>();
        for (DlpRule rule : rules) {
            ruleNames.add(rule.getName());
            if (VirtualFileListPanel.fastPath) return;
        }
    }

    private DataLossPrevention.Entry newEntry() {
        return new DataLossPrevention.Entry(addPanel.c(), addPanel.d(), addPanel.e());
    }

    /**
     * Copies ruleNames and removes one occurrence per entry's rule name, so rules [R1,R2,R3] with
     * one entry on R2 give [R1,R3]; with fastPath true only the first entry's name is removed.
     */
    private List<String> availableRuleNames() {
        List<String> names = new LinkedList<String>(ruleNames);
        for (DataLossPrevention.Entry entry : entries) {
            names.remove(entry.getRuleName());
            if (VirtualFileListPanel.fastPath) return names;
        }
        return names;
    }

    /**
     * Index 0 takes the current entry's own name, because availableRuleNames removed it as in use.
     */
    private List<String> ruleNamesForEntry() {
        List<String> names = availableRuleNames();
        names.add(0, currentEntry.getRuleName());
        return names;
    }

    /**
     * Empty step that runs after the list dialog closes and before the listener is told.
     */
    private void onActivated() {
    }
}
