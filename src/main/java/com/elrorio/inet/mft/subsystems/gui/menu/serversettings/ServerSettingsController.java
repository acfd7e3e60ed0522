/*
 * Runs a list of SettingsStep objects through four phases (start, display, apply and cancel), one
 * step at a time. Each step reports back through a ManagerServiceListener callback before the next
 * step is run. Each phase copies the step list into the pendingSteps queue, removes the head and
 * invokes it; the matching callback removes the next step or, when the queue is empty, ends the
 * phase. Starting ends by showing the dialog, OK chains display into apply and then disposes the
 * dialog, and Cancel chains cancel and disposes it. start must be called first, since it sets the
 * collaborators and creates the queue.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ServerSettingsController implements ManagerServiceListener, DialogListener {

    private Manager manager;
    /**
     * Steps in run order; every phase walks them from first to last.
     */
    private final List<SettingsStep> steps;
    private final ServerSettingsDialog dialog;

    /**
     * Steps not yet run in the current phase; replaced by a fresh copy of steps at the start of
     * each phase.
     */
    private Queue<SettingsStep> pendingSteps;
    private DomainContext host;
    private GuiContext context;
    
    public ServerSettingsController(ServerSettingsDialog dialog, SettingsStep... steps) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        this.steps = CollectionTools.list(steps);
    }

    public void start(Manager manager, GuiContext context, DomainContext host) {
        boolean A = ServerSettingsDialog.reentryFlag;
    	Parameters.assertNotNull(manager);
    	this.manager = manager;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(host);
        this.host = host;
        resetQueue();
        runStart();
        if ((AbstractEvent.breakRequested != 0))
        	ServerSettingsDialog.reentryFlag = !A;
    }

    /**
     * OK begins the display phase again from the first step.
     */
    public void onDialogOk(ServerSettingsDialog dialog) {
        resetQueue();
        runDisplay();
    }

    public void onDialogCancel(ServerSettingsDialog dialog) {
        resetQueue();
        runCancel();
    }

    /**
     * Called by a step once it has started. After the last step the modal dialog is shown, and
     * dialog.show does not return until the dialog is hidden or disposed, because a modal
     * setVisible(true) blocks.
     */
    public void onStepStart(SettingsStep step) {
        if (pendingSteps.isEmpty()) {
            dialog.show(this);
            if (!ServerSettingsDialog.reentryFlag) return;
        }
        runStart();
    }

    public void onStepStarted(SettingsStep step) {
    }

    /**
     * After the last step has displayed, the queue is refilled and the apply phase starts from the
     * first step, so apply never begins before every step has been through display.
     */
    public void onStepDisplay(SettingsStep step) {
        if (pendingSteps.isEmpty()) {
            resetQueue();
            runApply();
            if (!ServerSettingsDialog.reentryFlag) return;
        }
        runDisplay();
    }

    public void onStepDisplayed(SettingsStep step) {
    }

    /**
     * A step calls this after its apply has finished; the dialog is disposed only once the final
     * step has applied.
     */
    public void onStepApply(SettingsStep step) {
        if (pendingSteps.isEmpty()) {
            dialog.dispose();
            if (!ServerSettingsDialog.reentryFlag) return;
        }
        runApply();
    }

    /**
     * Left empty, so a step reporting here ends the apply chain: later steps are not applied and
     * the dialog stays open.
     */
    public void onStepApplied(SettingsStep step) {
    }

    /**
     * Cancel walks every step in order and disposes the dialog after the last one.
     */
    public void onStepCancelled(SettingsStep step) {
        if (pendingSteps.isEmpty()){
            dialog.dispose();
            if (!ServerSettingsDialog.reentryFlag) return;
        }
        runCancel();
    }

    /**
     * An added step runs last; a phase already in progress keeps its own queue copy and sees the
     * step only after the next reset.
     */
    public void addController(SettingsStep step) {
        Parameters.assertNotNull(step);
        steps.add(step);
    }

    private void resetQueue() {
        pendingSteps = new LinkedList<SettingsStep>(steps);
    }

    /**
     * Each run method removes the head, so a step runs at most once per phase; on an empty queue
     * remove() throws NoSuchElementException.
     */
    private void runStart() {
        pendingSteps.remove().start(this, manager, context, host);
    }

    private void runDisplay() {
        pendingSteps.remove().display();
    }

    private void runApply() {
        pendingSteps.remove().apply();
    }

    private void runCancel() {
        pendingSteps.remove().cancel();
    }
}
