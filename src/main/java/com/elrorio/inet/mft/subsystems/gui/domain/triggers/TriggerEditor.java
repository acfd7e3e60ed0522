/*
 * Runs a three-page trigger wizard: name and event class, then the expression, then the actions,
 * each driven by a step presenter. create wires the pages into one ProgressDialog host. start
 * stores the context, activates every step, configures the first one and shows the host. The item
 * callbacks set nextIndex, and onStepDone reads it either to move to another step or, when it is
 * null, to build a new Trigger from all three steps and pass it to the DialogCallback. The event
 * class picked in the name step is handed to the configure calls of later steps.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.AbstractWizardDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainItemListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionListPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.ActionListPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.ExpressionEditorView;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.TriggerStepPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.name.TriggerController;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.name.TriggerEditorPanel;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

public class TriggerEditor
        implements DomainItemListener, ListenerRegistry {

    /**
     * Pages are added to the host in the same order as the steps array built in the constructor:
     * name, expression, actions.
     */
    public static TriggerEditor create(Component owner, ClipboardMenuController clipboard) {
        ProgressDialog view = new ProgressDialog(owner);
        TriggerEditorPanel editView = new TriggerEditorPanel(clipboard);
        view.addPage(editView);
        ExpressionEditorView expressionView = new ExpressionEditorView(clipboard);
        view.addPage(expressionView);
        ActionListPanel actionView = new ActionListPanel();
        view.addPage(actionView);
        TriggerController controller = TriggerController.create(view, editView);
        TriggerStepPresenter expressionController = TriggerStepPresenter.create(view, clipboard, expressionView);
        ActionListPresenter actionController = ActionListPresenter.create(view, clipboard, actionView);
        return new TriggerEditor(view, controller, expressionController, actionController);
    }

    private final ProgressDialog host;
    private final TriggerController nameStep;
    private final TriggerStepPresenter expressionStep;
    private final ActionListPresenter actionStep;
    /**
     * Fixed order: index 0 is the name step, 1 the expression step and 2 the action step;
     * stepIndex and nextIndex both index into this array.
     */
    private final TriggerStep[] steps;

    /**
     * Set by start; clearContext nulls every field from wizardPanel through trigger when the
     * wizard finishes or is cancelled, but keeps listener.
     */
    private DialogCallback listener;
    private GuiContext wizardPanel;
    private DomainContext guiContext;
    private DomainLists context;
    private Trigger trigger;
    /**
     * Starts as the trigger's own event class and is replaced by the name step's choice each time
     * that step completes.
     */
    private Class eventClass;
    private int stepIndex;
    /**
     * The step to go to on the next onStepDone; null means finish and build the trigger.
     */
    private Integer nextIndex;

    public TriggerEditor(
            ProgressDialog host,
            TriggerController nameStep,
            TriggerStepPresenter expressionStep,
            ActionListPresenter actionStep) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(nameStep);
        this.nameStep = nameStep;
        Parameters.assertNotNull(expressionStep);
        this.expressionStep = expressionStep;
        Parameters.assertNotNull(actionStep);
        this.actionStep = actionStep;
        steps = new TriggerStep[]{
                this.nameStep,
                this.expressionStep,
                this.actionStep
        };
    }

    public void start(DialogCallback listener, GuiContext wizardPanel, DomainContext guiContext, DomainLists context, Trigger trigger) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(wizardPanel);
        this.wizardPanel = wizardPanel;
        Parameters.assertNotNull(guiContext);
        this.guiContext = guiContext;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(trigger);
        this.trigger = trigger;
        // Every step is activated before any is configured; configure runs only for the step that
        // becomes current.
        initSteps();
        eventClass = this.trigger.getEventClass();
        stepIndex = 0;
        // Clears any target left over from an earlier run, so an onStepDone with no item event
        // finishes the wizard.
        nextIndex = null;
        activate();
        host.setMessageKey(this.trigger.getName());
        host.show(this);
    }

    public void itemAdded(AbstractWizardDialog view) {
        // Example: at step 2 this targets step 1; at step 0 it stays at 0.
        nextIndex = Math.max(stepIndex - 1, 0);
        // Only the current step is refreshed here; the actual move waits until onStepDone runs.
        steps[stepIndex].refresh();
    }

    public void itemRemoved(AbstractWizardDialog view) {
        // Example: from step 0 this targets step 1.
        nextIndex = Math.min(stepIndex + 1, steps.length);
        steps[stepIndex].refresh();
    }

    public void itemChanged(AbstractWizardDialog view) {
        // A null target makes the next onStepDone build the trigger and deliver it.
        nextIndex = null;
        steps[stepIndex].refresh();
    }

    public void itemSelected(AbstractWizardDialog view) {
        // Closes the wizard without building a trigger, and drops the context before reporting the
        // cancellation.
        host.hide();
        clearContext();
        listener.onCancel(this);
    }

    public void onStepDone(TriggerMarker step) {
        // Must run before stepIndex changes, so the step that just completed supplies the event
        // class, not the next one.
        captureStepValue();
        // move to the requested step, or finish when no step was requested
        if (nextIndex != null) {
            stepIndex = nextIndex;
            activate();
        } else {
            refresh();
        }
    }

    /**
     * Aborting a step leaves stepIndex, nextIndex and the stored context unchanged.
     */
    public void onStepAborted(TriggerMarker step) {
    }

    private void initSteps() {
        for (TriggerStep step : steps) {
            step.activate();
        }
    }

    private void activate() {
        // updateNavigation gets a 1-based position; for example, step index 1 is shown as 2 of 3.
        steps[stepIndex].configure(this, wizardPanel, guiContext, context, eventClass, trigger);
        host.updateNavigation(stepIndex + 1, steps.length);
    }

    /**
     * buildTrigger must run before clearContext, because it reads the trigger field that
     * clearContext sets to null.
     */
    private void refresh() {
        host.hide();
        Trigger trigger = buildTrigger();
        clearContext();
        listener.onComplete(this, trigger);
    }

    private void captureStepValue() {
        // Only the name step supplies an event class; the other steps leave eventClass as it is.
        if (steps[stepIndex] instanceof TriggerController) {
            eventClass = ((TriggerController) steps[stepIndex]).getSelectedClass();
        }
    }

    /**
     * listener, eventClass and the step indexes stay set; start overwrites them on the next run.
     */
    private void clearContext() {
        wizardPanel = null;
        guiContext = null;
        context = null;
        trigger = null;
    }

    /**
     * Only the name is kept from the original trigger; every other value comes from the steps, and
     * the event class is read from the name step directly rather than from eventClass.
     */
    private Trigger buildTrigger() {
        return new Trigger(
                trigger.getName(),
                nameStep.getDescription(),
                nameStep.getSelectedClass(),
                expressionStep.getExpressionFunction(),
                expressionStep.getExpressionText(),
                actionStep.getContexts(),
                nameStep.isAllowErrorEvent(),
                nameStep.isEnabled()
        );
    }

}
