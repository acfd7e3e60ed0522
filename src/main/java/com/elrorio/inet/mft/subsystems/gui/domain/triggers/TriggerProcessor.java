/*
 * Keeps one domain's trigger list and sends each change to the server as the whole list through
 * the store task. open fills triggers, the working list the panel shows, and confirmed, the last
 * list the server accepted, from the domain's event service descriptor. Moves, pastes, editor
 * results and confirmed removals change triggers and then call store; a finished store replaces
 * both lists with the server's result, while a cancelled one rolls triggers back to confirmed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.NamedListener;
import com.elrorio.inet.mft.subsystems.gui.operation.RunTriggerTask;
import com.elrorio.inet.mft.subsystems.gui.operation.SetTriggersTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TriggerListListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Edits the triggers of a domain: every change is sent to the server as the whole trigger list.
 */
public class TriggerProcessor implements TriggerPanelListener, DialogCallback, TriggerDialogCallback, TriggerListListener, NamedListener {

    private final TriggersPanel view;
    private final TriggerEditor editor;
    private final DomainTriggerDialogs dialogs;
    private final SetTriggersTask storeTask;
    private final RunTriggerTask runTask;

    private Manager manager;
    private GuiContext guiContext;
    private DomainContext domainContext;
    private DomainLists lists;
    private String domainName;
    private List<Trigger> triggers;
    private List<Trigger> confirmed;
    /**
     * Set by onAdd or onInsert before the editor starts and read in onComplete; one pair serves
     * one edit at a time.
     */
    private int editIndex;
    private boolean replace;
    private Trigger copied;

    public static TriggerProcessor create(Component parent, ClipboardMenuController clipboard, TriggersPanel view) {
        return new TriggerProcessor(view, TriggerEditor.create(parent, clipboard), new DomainTriggerDialogs(parent),
                SetTriggersTask.create(parent), RunTriggerTask.create(parent));
    }

    public TriggerProcessor(TriggersPanel view, TriggerEditor editor, DomainTriggerDialogs dialogs, SetTriggersTask storeTask,
                            RunTriggerTask runTask) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(editor);
        this.editor = editor;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(storeTask);
        this.storeTask = storeTask;
        Parameters.assertNotNull(runTask);
        this.runTask = runTask;
    }

    public void open(Manager manager, GuiContext guiContext, DomainContext domainContext, DomainDescriptor descriptor,
                     DomainLists lists) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(guiContext);
        this.guiContext = guiContext;
        Parameters.assertNotNull(domainContext);
        this.domainContext = domainContext;
        Parameters.assertNotNull(lists);
        this.lists = lists;
        domainName = descriptor.getName();
        EventServiceDescriptor events = descriptor.findServiceDescriptor(EventServiceDescriptor.class);
        triggers = new LinkedList<Trigger>();
        // A domain without an event service, or with a null trigger array, starts with an empty
        // list.
        if (events != null && events.getTriggers() != null) {
            triggers.addAll(Arrays.asList(events.getTriggers()));
        }
        confirmed = new LinkedList<Trigger>(triggers);
        view.setListener(this);
        view.setTriggers(triggers);
    }

    public void close() {
        view.reset();
        manager = null;
        guiContext = null;
        domainContext = null;
        lists = null;
        domainName = null;
        triggers = null;
    }

    // TriggerPanelListener

    public void onRowSelected(TriggersPanel source, int index) {
        // Moves the row up one: with [A,B,C,D] and index 2, remove gives [A,B,D] and add at 1
        // gives [A,C,B,D]; index must be at least 1.
        triggers.add(index - 1, triggers.remove(index));
        store();
    }

    public void onRowDeselected(TriggersPanel source, int index) {
        // Moves the row down one: with [A,B,C,D] and index 1 the result is [A,C,B,D]; index must
        // be at most size - 2.
        triggers.add(index + 1, triggers.remove(index));
        store();
    }

    public void onAdd(TriggersPanel source) {
        // editIndex equal to size with replace false makes onComplete append the new trigger at
        // the end.
        editIndex = triggers.size();
        replace = false;
        editor.start(this, guiContext, domainContext, lists, new Trigger());
    }

    public void onInsert(TriggersPanel source, Trigger trigger, int index) {
        editIndex = index;
        replace = true;
        // The editor works on a new Trigger built from the given one; on completion the result
        // replaces the element at index rather than being inserted.
        editor.start(this, guiContext, domainContext, lists, new Trigger(trigger));
    }

    public void onEdit(TriggersPanel source, Trigger trigger) {
        // Nothing is removed here; removal waits for a Yes, which arrives as onConfirmed.
        dialogs.confirmRemove(this, trigger);
    }

    public void onRemove(TriggersPanel source, Trigger trigger) {
        runTask.launch(this, manager, domainName, trigger.getName());
    }

    public void onCopy(TriggersPanel source, Trigger trigger) {
        copied = new Trigger(trigger);
    }

    public void onPaste(TriggersPanel source) {
        if (copied != null) {
            // Each paste appends a fresh Trigger built from the copy, so repeated pastes never
            // share one object.
            triggers.add(new Trigger(copied));
            store();
        }
    }

    public void onClear(TriggersPanel source) {
        copied = null;
    }

    // DialogCallback (trigger editor)

    public void onComplete(TriggerEditor source, Trigger trigger) {
        if (replace) {
            triggers.set(editIndex, trigger);
        } else {
            triggers.add(editIndex, trigger);
        }
        store();
    }

    public void onCancel(TriggerEditor source) {
    }

    // TriggerDialogCallback

    public void onDismissed() {
    }

    public void onConfirmed(Trigger trigger) {
        // remove drops the first element equal to trigger; if none matches, the list is unchanged
        // but store still runs.
        triggers.remove(trigger);
        store();
    }

    public void onDeclined() {
    }

    // TriggerListListener

    public void onCompleted(SetTriggersTask task, List<Trigger> stored) {
        // Both lists become separate copies of the server's result, which is now the rollback
        // state.
        triggers = new LinkedList<Trigger>(stored);
        confirmed = new LinkedList<Trigger>(stored);
        view.setTriggers(triggers);
    }

    public void onCancelled(SetTriggersTask task) {
        // Restores the last server-accepted list as a fresh copy, dropping the local change whose
        // store was cancelled.
        triggers = new LinkedList<Trigger>(confirmed);
        view.setTriggers(triggers);
    }

    // NamedListener

    public void completed(RunTriggerTask task, String name) {
    }

    public void cancelled(RunTriggerTask task) {
    }

    private void store() {
        storeTask.begin(this, manager, domainName, triggers);
    }
}
