/*
 * Runs the dialog flow for creating one trigger action. attach() stores the editing context and
 * opens a menu of catalog actions. Choosing to edit properties closes the menu, builds a property
 * editor for the selected action's class and opens the action dialog. Accepting or cancelling
 * closes whichever window is open, clears the stored context and reports the result to the parent
 * listener. Help windows and the expression and locale pickers are parented to the same dialog,
 * and a picked value is inserted into the dialog as text.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PanelContext;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.EditorListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.ExpressionEditorPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.LocaleCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.LocaleSelectionPresenter;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.awt.Component;
import java.util.List;

import javax.swing.JDialog;

public class ActionEditorController implements ActionPickerListener,
  ActionDialogListener, ActionPresenter, DialogListener,
  EditorListener, LocaleCallback {

    private final ClipboardMenuController clipboard;

    /**
     * The menu is the first step of every session, and the action dialog is only opened after a
     * selection is made there.
     */
    private final ActionMenuController menuController;
    private final ActionDialog dialogView;
    private final PanelContext propertiesPanel;

    private final ClassHelpDialog descriptionDialog;
    private final PropertyHelpDialog exampleDialog;

    private final ExpressionEditorPresenter expressionEditor;
    private final LocaleSelectionPresenter expressionValidator;

    /**
     * Per-session context set by attach(); clearState() nulls everything here except
     * parentController.
     */
    private ActionEditorListener parentController;
    private GuiContext actionCatalog;
    private DomainContext workflow;
    private DomainLists subsystem;
    private List<String> propertyNames;
    private Resources resources;

    /**
     * Only the menu is parented to parentView. Every other window is parented to the action
     * dialog's JDialog, so help and picker windows open over the editor rather than over the page.
     */
    public static ActionEditorController create(Component parentView, ClipboardMenuController clipboard) {
        ActionMenuController menuController = new ActionMenuController(parentView);

        ActionDialog dialogView = new ActionDialog(parentView);
        JDialog dialog = dialogView.getDialog();
        PanelContext propertiesPanel = new PanelContext(dialog);

        return new ActionEditorController(
          clipboard,
          menuController,
          dialogView,
          propertiesPanel,
          new ClassHelpDialog(dialog),
          new PropertyHelpDialog(dialog),
          ExpressionEditorPresenter.create(dialog),
          LocaleSelectionPresenter.create(dialog)
        );
    }

    /**
     * Every collaborator is checked with Parameters.assertNotNull before it is stored; none can be
     * replaced later.
     */
    public ActionEditorController(
      ClipboardMenuController clipboard,
      ActionMenuController menuController,
      ActionDialog dialogView,
      PanelContext propertiesPanel,
      ClassHelpDialog descriptionDialog,
      PropertyHelpDialog exampleDialog,
      ExpressionEditorPresenter expressionEditor,
      LocaleSelectionPresenter expressionValidator
    ) {
        Parameters.assertNotNull(clipboard);
        this.clipboard = clipboard;
        Parameters.assertNotNull(menuController);
        this.menuController = menuController;
        Parameters.assertNotNull(dialogView);
        this.dialogView = dialogView;
        Parameters.assertNotNull(propertiesPanel);
        this.propertiesPanel = propertiesPanel;
        Parameters.assertNotNull(descriptionDialog);
        this.descriptionDialog = descriptionDialog;
        Parameters.assertNotNull(exampleDialog);
        this.exampleDialog = exampleDialog;
        Parameters.assertNotNull(expressionEditor);
        this.expressionEditor = expressionEditor;
        Parameters.assertNotNull(expressionValidator);
        this.expressionValidator = expressionValidator;
    }

    /**
     * Must run before any callback below, because those read the fields set here. resources is the
     * only argument not asserted, so it may be null, and it is handed on to the expression editor
     * as it is. Clearing the selection keeps the menu from showing the choice made in an earlier
     * session.
     */
    public void attach(
      ActionEditorListener parentController,
      GuiContext actionCatalog,
      DomainContext workflow,
      DomainLists subsystem,
      List<String> propertyNames,
      Resources resources
    ) {
        Parameters.assertNotNull(parentController);
        this.parentController = parentController;
        Parameters.assertNotNull(actionCatalog);
        this.actionCatalog = actionCatalog;
        Parameters.assertNotNull(workflow);
        this.workflow = workflow;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        Parameters.assertNotNull(propertyNames);
        this.propertyNames = propertyNames;
        this.resources = resources;
        menuController.setActions(actionCatalog.actions);
        menuController.clearSelection();
        menuController.show(this);
    }

    @Override
    public void editProperties(ActionMenuController menuController) {
        this.menuController.close();
        Class actionClass = this.menuController.getSelectedAction().getClass();
        PropertyDescriptor[] descriptors =
          actionCatalog.getAction(actionClass).getPropertyDescriptors();

        PermissionInfoEditor builder = PermissionInfoEditor.create(dialogView,
          clipboard, propertiesPanel, actionClass, descriptors);
        builder.initialize(this, actionCatalog, workflow,
          subsystem, null);
        dialogView.setTitle(actionClass);
        dialogView.show(this);
    }

    @Override
    public void closeDialog(ActionMenuController menuController) {
        this.menuController.close();
        clearState();
        parentController.actionCreationCanceled(this);
    }

    @Override
    public void showActionInfo(ActionMenuController menuController) {
        Action action = this.menuController.getSelectedAction();
        descriptionDialog.showFor(
          action.getClass(),
          action.getDescription()
        );
        descriptionDialog.show(this);
    }

    @Override
    public void closeAfterCancel(ActionDialog actionDialog) {
        dialogView.close();
        clearState();
        parentController.actionCreationCanceled(this);
    }

    @Override
    public void showContextList(ActionDialog actionDialog) {
        expressionEditor.open(this, propertyNames, resources);
    }

    @Override
    public void showExpressionHelp(ActionDialog actionDialog) {
        expressionValidator.open(this, actionCatalog.templateResources);
    }

    @Override
    public void accept(PermissionInfoEditor actionPanelBuilder, ActionContext actionContext) {
        dialogView.close();
        clearState();
        parentController.actionCreated(this, actionContext);
    }

    @Override
    public void showPropertyError(PermissionInfoEditor actionEditor, Class actionClass, String propertyName) {
        Action action = actionCatalog.getAction(actionClass);

        exampleDialog.showProperty(
          propertyName,
          action.getPropertyDescription(propertyName),
          action.getPropertyExample(propertyName)
        );
        exampleDialog.show(this);
    }

    @Override
    public void refresh(PermissionInfoEditor actionPanelBuilder, Class actionClass) {
        descriptionDialog.showFor(
          actionClass,
          actionCatalog.actionDescriptions.get(actionClass)
        );
        descriptionDialog.show(this);
    }

    @Override
    public void showError(PermissionInfoEditor actionEditor, String propertyName) {
        propertiesPanel.showError(propertyName);
    }

    @Override
    public void handle(AbstractInfoDialog triggerPanel) {
        triggerPanel.close();
    }

    @Override
    public void onSelect(ExpressionEditorPresenter expressionEditorPresenter, String selectedProperty) {
        dialogView.insertText(RegexFunctions.wrap(selectedProperty));
    }

    @Override
    public void onCancel(ExpressionEditorPresenter expressionEditorPresenter) {
    }

    @Override
    public void onSelect(LocaleSelectionPresenter localeSelectionPresenter, String selectedLocale) {
        dialogView.insertText(RegexFunctions.wrap(selectedLocale));
    }

    @Override
    public void onCancel(LocaleSelectionPresenter localeSelectionPresenter) {
    }

    /**
     * parentController is left set; the next attach() replaces it anyway.
     */
    private void clearState() {
        actionCatalog = null;
        workflow = null;
        subsystem = null;
        propertyNames = null;
        resources = null;
    }
}
