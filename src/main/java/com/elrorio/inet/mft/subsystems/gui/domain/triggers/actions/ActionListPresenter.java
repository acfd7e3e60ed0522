/*
 * Keeps the ordered list of actions for one trigger step and shows it in a list panel. show() and
 * configure() store the page context, reset or load the list depending on the action class, derive
 * property names and resources for that class, and display the page. Add, edit and remove requests
 * go to three helpers, the creation editor, the edit dialog and the removal confirmer, whose
 * callbacks change the list and refresh the panel. activate() drops all step state, and
 * getContexts() returns the current list as an array.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.ListenerRegistry;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerStep;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerView;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.PageContainer;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.reflection.MethodInvoker;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActionListPresenter implements TriggerView, TriggerStep,
  ActionListListener, ActionRemoveListener, ActionEditorListener, NameDialogCancelListener {

    /**
     * Name of the static method that loadResources() calls reflectively on the action class.
     */
    private static final String resourcesMethodName = xorCharsToString(stringToXorChars(""));
    /**
     * Held for the identity comparison in loadPropertyNames().
     */
    private static final Class fileUploadEventClass = FileUploadEvent.class;

    private final PageContainer host;
    private final ActionListPanel listView;

    private final ActionRemover remover;
    private final ActionEditorController editor;
    private final TriggerActionEditor expressionDialog;

    /**
     * Step state set by show()/configure() and reset by activate(). contexts is null until one of
     * those runs after activate().
     */
    private ListenerRegistry view;
    private GuiContext workflow;
    private DomainContext actionCatalog;
    private DomainLists subsystem;
    private Class actionClass;
    private List<ActionContext> contexts;
    private List<String> propertyNames;
    private Resources resources;
    /**
     * Position of the entry being edited. It is set in editRequested() and read in actionEdited(),
     * so the list must not change between the two.
     */
    private int editIndex;

    /**
     * The remover and both editors are parented to the host's dialog.
     */
    public static ActionListPresenter create(PageContainer host, ClipboardMenuController clipboard, ActionListPanel listView) {
        return new ActionListPresenter(
          host,
          listView,
          new ActionRemover(host.getDialog()),
          ActionEditorController.create(host.getDialog(), clipboard),
          TriggerActionEditor.create(host.getDialog(), clipboard)
        );
    }

    public ActionListPresenter(
      PageContainer host,
      ActionListPanel listView,
      ActionRemover remover,
      ActionEditorController editor,
      TriggerActionEditor expressionDialog
    ) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(listView);
        this.listView = listView;
        Parameters.assertNotNull(remover);
        this.remover = remover;
        Parameters.assertNotNull(editor);
        this.editor = editor;
        Parameters.assertNotNull(expressionDialog);
        this.expressionDialog = expressionDialog;
    }

    @Override
    public void show(
      ListenerRegistry view,
      GuiContext workflow,
      DomainContext actionCatalog,
      DomainLists subsystem,
      Class actionClass
    ) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(workflow);
        this.workflow = workflow;
        Parameters.assertNotNull(actionCatalog);
        this.actionCatalog = actionCatalog;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;

        if (this.actionClass != actionClass) {
            contexts = new LinkedList<>();
        }

        this.actionClass = actionClass;
        loadPropertyNames();
        loadResources();
        refreshViews();
        listView.setListener(this);
        host.showPage(listView);
    }

    @Override
    public void configure(
      ListenerRegistry view,
      GuiContext workflow,
      DomainContext actionCatalog,
      DomainLists subsystem,
      Class actionClass,
      Trigger trigger
    ) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(workflow);
        this.workflow = workflow;
        Parameters.assertNotNull(actionCatalog);
        this.actionCatalog = actionCatalog;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;

        if (contexts == null) {
            setContexts(trigger.getContexts());
        } else if (this.actionClass != actionClass) {
            contexts = new LinkedList<>();
        }

        this.actionClass = actionClass;
        loadPropertyNames();
        loadResources();
        refreshViews();
        listView.setListener(this);
        host.showPage(listView);
    }

    @Override
    public void activate() {
        listView.clear();
        workflow = null;
        actionCatalog = null;
        subsystem = null;
        actionClass = null;
        contexts = null;
        propertyNames = null;
        resources = null;
    }

    @Override
    public void refresh() {
        // Tells the registry this step is finished.
        view.onStepDone(this);
    }

    @Override
    public void addRequested(ActionListPanel actionListPanel) {
        // Hands the current context to the creation editor; the result arrives in actionCreated()
        // or actionCreationCanceled().
        editor.attach(this, workflow, actionCatalog, subsystem, propertyNames, resources);
    }

    @Override
    public void editRequested(ActionListPanel actionListPanel, ActionContext actionToEdit, int editIndex) {
        this.editIndex = editIndex;
        expressionDialog.show(this, workflow, actionCatalog, subsystem, propertyNames, resources, actionToEdit);
    }

    @Override
    public void removeRequested(ActionListPanel actionListPanel, ActionContext action) {
        remover.confirmRemove(this, action);
    }

    /**
     * index must be at least 1, because index 0 makes get(-1) throw. Example: [A, B, C] with index
     * 2 becomes [A, C, B].
     */
    @Override
    public void moveUpRequested(ActionListPanel actionListPanel, int index) {
        ActionContext context = contexts.get(index);
        ActionContext previousContext = contexts.get(index - 1);
        contexts.set(index, previousContext);
        contexts.set(index - 1, context);
        refreshViews();
    }

    @Override
    public void moveDownRequested(ActionListPanel actionListPanel, int index) {
        ActionContext context = contexts.get(index);
        ActionContext nextContext = contexts.get(index + 1);
        contexts.set(index, nextContext);
        contexts.set(index + 1, context);
        refreshViews();
    }

    @Override
    public void removeConfirmed(ActionContext action) {
        // Removes by equals(), so only the first entry equal to action is removed.
        contexts.remove(action);
        refreshViews();
    }

    @Override
    public void removeCanceled() {
    }

    @Override
    public void actionCreated(ActionEditorController actionEditorController, ActionContext resultAction) {
        contexts.add(resultAction);
        refreshViews();
    }

    @Override
    public void actionCreationCanceled(ActionEditorController actionEditorController) {
    }

    @Override
    public void actionEdited(TriggerActionEditor triggerActionEditor, ActionContext action) {
        contexts.set(editIndex, action);
        refreshViews();
    }

    @Override
    public void actionEditCanceled(TriggerActionEditor triggerActionEditor) {
    }

    public ActionContext[] getContexts() {
        // Returns a new array, so later changes to the list don't affect it.
        return contexts.toArray(new ActionContext[contexts.size()]);
    }

    /**
     * Each stored context is wrapped in a new ActionContext built from it before being added, so
     * edits are made on those new objects and not on the ones passed in.
     */
    private void setContexts(ActionContext[] contexts) {
        this.contexts = new LinkedList<>();
        ActionContext[] foreachArray = contexts;
        int i = 0;
        int foreachSize = foreachArray.length;
        while (i < foreachSize) {
            ActionContext context = foreachArray[i];
            ActionContext localContext = new ActionContext(context);
            this.contexts.add(localContext);
            i++;
        }
    }

    private void loadPropertyNames() {
        // Names are appended below, so they go into the list returned by Algorithms.copy rather
        // than into the one from getPropertyNames.
        propertyNames = Algorithms.copy(workflow.getPropertyNames(actionClass));

        // File upload events also expose the subsystem's form element names, added after the
        // class's own properties.
        if (actionClass == fileUploadEventClass) {
            Iterator iterator = subsystem.getFormElementNames().iterator();

            while (iterator.hasNext()) {
                String formElementName = (String) iterator.next();
                propertyNames.add(formElementName);
            }
        }
    }

    /**
     * Any failure of the reflective call, for example when the class has no such method, leaves
     * resources null, and that null is passed on to the editors.
     */
    private void loadResources() {
        try {
            resources = (Resources) MethodInvoker.invoke(actionClass, resourcesMethodName);
        } catch (Exception ignored) {
            resources = null;
        }
    }

    /**
     * Display names are set before the contexts so the panel can label the entries it receives.
     */
    private void refreshViews() {
        listView.setDisplayNames(workflow.actionDescriptions);
        listView.setContexts(contexts);
    }

    private static String xorCharsToString(char[] w) {
        for (int _i = 0, _length = w.length; _i < _length; _i++) {
            w[_i] ^= ((_i % 5 == 3) ? 25 : (_i % 5 == 2) ? 58 : (_i % 5 == 1) ? 7 : (_i % 5 == 0) ? 125 : 41);
        }
        return new String(w).intern();
    }

    private static char[] stringToXorChars(String s) {
        char[] w = s.toCharArray();
        if (w.length < 2) {
            w[0] ^= 41;
        }
        return w;
    }
}
