/*
 * Presenter that ties the trigger editor page to the wizard. configure fills the view with the
 * available trigger classes, the default class and the values of an existing Trigger, then
 * registers itself as the view's ClassChangeHandler and shows the page. The getters read straight
 * from the view. refresh and detach report completion or abort to the ListenerRegistry stored by
 * configure, so configure must run before either of them. A class change from the view opens the
 * ClassNameDialog, and handle closes it again.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.ProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.ListenerRegistry;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerStep;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Parameters;

public class TriggerController implements TriggerStep, ClassChangeHandler, DialogListener {

    private final ProgressDialog context;
    private final TriggerEditorPanel view;
    /**
     * Dialog opened for the chosen trigger class and closed from handle.
     */
    private final ClassNameDialog model;

    private ListenerRegistry registry;
    /**
     * True once the trigger's values have been copied into the view. activate clears it.
     */
    private boolean initialized;

    /**
     * Builds the dialog on the progress dialog's window, so callers need to supply only the
     * context and the view.
     */
    public static TriggerController create(ProgressDialog context, TriggerEditorPanel view) {
        return new TriggerController(context, view, new ClassNameDialog(context.getDialog()));
    }

    public TriggerController(ProgressDialog context, TriggerEditorPanel view, ClassNameDialog model) {
        Parameters.assertNotNull(context);
        this.context = context;

        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(model);
        this.model = model;
    }

    /**
     * Classes are set before the default selection, because a non-editable combo box ignores a
     * selected item that it does not contain. The trigger must not be null when its values have
     * not yet been loaded. The view gets its presenter only after it has been filled.
     */
    public void configure(ListenerRegistry registry, GuiContext guiContext, DomainContext context, DomainLists lists, Class defaultTriggerClass, Trigger trigger) {
        Parameters.assertNotNull(registry);
        this.registry = registry;

        view.setClasses(guiContext.triggerClasses);
        view.setSelectedClass(defaultTriggerClass);

        loadTrigger(trigger);
        this.view.setPresenter(this);
        this.context.showPage(view);
    }

    public void activate() {
        // Clearing the flag makes the next configure copy the trigger's values over the reset
        // fields again.
        view.reset();
        initialized = false;
    }

    public void refresh() {
        // Fails if configure has not yet stored a registry.
        registry.onStepDone(this);
    }

    public void handleClassChanged(TriggerEditorPanel source, Class triggerClass) {
        // The dialog is first prepared for the class and then shown with this controller as its
        // listener, which lets handle close it.
        model.showFor(triggerClass);
        model.show(this);
    }

    public void handle(AbstractInfoDialog source) {
        model.close();
    }

    public Class getSelectedClass() {
        return view.getSelectedClass();
    }

    public String getDescription() {
        return view.getDescription();
    }

    public boolean isEnabled() {
        return view.isEnabled();
    }

    public boolean isAllowErrorEvent() {
        return view.isAllowErrorEvent();
    }

    public void detach() {
        // Like refresh, this needs the registry that configure stored.
        registry.onStepAborted(this);
    }

    private void loadTrigger(Trigger trigger) {
        // Guards against copying the trigger twice. A second configure without activate in between
        // keeps whatever the user has already typed or checked.
        if(!initialized) {
            view.setDescription(trigger.getDescription());
            view.setEnabled(trigger.isEnabled());
            view.setAllowErrorEvent(trigger.getAllowErrorEvent());

            initialized = true;
        }
    }
}
