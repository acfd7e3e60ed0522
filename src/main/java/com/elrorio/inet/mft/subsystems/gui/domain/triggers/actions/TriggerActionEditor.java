/*
 * Runs one edit of a trigger action. create builds the main dialog and makes its JDialog the
 * parent of every helper dialog. show stores the state for the current edit, builds a
 * PermissionInfoEditor for the action class and opens the dialog with this object as its callback.
 * Cancel and accept both close the dialog and report to the NameDialogCancelListener. The help,
 * expression and locale callbacks open the helper dialogs, and selected text is inserted back into
 * the dialog. show must run before any callback that reads guiContext, names or resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PanelContext;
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

public class TriggerActionEditor implements ActionDialogListener, ActionPresenter, DialogListener, EditorListener, LocaleCallback {

  private final ClipboardMenuController clipboardMenuController;
  private final ActionDialog nameInputPresenter;
  private final PanelContext panelContext;
  private final ClassHelpDialog classHelpDialog;
  private final PropertyHelpDialog propertyHelpDialog;
  private final ExpressionEditorPresenter expressionEditorPresenter;
  private final LocaleSelectionPresenter localeSelectionPresenter;

  /**
   * These four fields are set by show for the current edit. accept clears all but the listener.
   */
  private NameDialogCancelListener listener;
  private GuiContext guiContext;
  private List<String> names;
  private Resources resources;

  public static TriggerActionEditor create(Component parent, ClipboardMenuController clipboardMenuController) {
    // Made first because its JDialog becomes the parent of the panels and helper dialogs, which
    // then open over it.
    ActionDialog nameInputPresenter = new ActionDialog(parent);
    JDialog nameInputDialog = nameInputPresenter.getDialog();
    PanelContext panelContext = new PanelContext(nameInputDialog);
    return new TriggerActionEditor(
        clipboardMenuController,
        nameInputPresenter,
        panelContext,
        new ClassHelpDialog(nameInputDialog),
        new PropertyHelpDialog(nameInputDialog),
        ExpressionEditorPresenter.create(nameInputDialog),
        LocaleSelectionPresenter.create(nameInputDialog)
    );
  }

  public TriggerActionEditor(ClipboardMenuController clipboardMenuController,
                             ActionDialog nameInputPresenter,
                             PanelContext panelContext,
                             ClassHelpDialog classHelpDialog,
                             PropertyHelpDialog propertyHelpDialog,
                             ExpressionEditorPresenter expressionEditorPresenter,
                             LocaleSelectionPresenter localeSelectionPresenter) {
    Parameters.assertNotNull(clipboardMenuController);
    this.clipboardMenuController = clipboardMenuController;
    Parameters.assertNotNull(nameInputPresenter);
    this.nameInputPresenter = nameInputPresenter;
    Parameters.assertNotNull(panelContext);
    this.panelContext = panelContext;
    Parameters.assertNotNull(classHelpDialog);
    this.classHelpDialog = classHelpDialog;
    Parameters.assertNotNull(propertyHelpDialog);
    this.propertyHelpDialog = propertyHelpDialog;
    Parameters.assertNotNull(expressionEditorPresenter);
    this.expressionEditorPresenter = expressionEditorPresenter;
    Parameters.assertNotNull(localeSelectionPresenter);
    this.localeSelectionPresenter = localeSelectionPresenter;
  }

  public void show(NameDialogCancelListener nameDialogCancelListener, GuiContext guiContext,
                   DomainContext domainContext, DomainLists domainLists, List<String> names, Resources resources,
                   ActionContext actionContext) {
    Parameters.assertNotNull(nameDialogCancelListener);
    this.listener = nameDialogCancelListener;
    Parameters.assertNotNull(guiContext);
    this.guiContext = guiContext;
    Parameters.assertNotNull(names);
    this.names = names;
    // resources is stored without a null check, unlike the other arguments.
    this.resources = resources;
    Class actionClass = actionContext.getActionClass();
    PropertyDescriptor[] propertyDescriptors = this.guiContext.getAction(actionClass).getPropertyDescriptors();
    // A new editor is built on every show with this object as its callback, and no reference to it
    // is kept here.
    PermissionInfoEditor.create(nameInputPresenter, clipboardMenuController, panelContext, actionClass, propertyDescriptors)
        .initialize(this, this.guiContext, domainContext, domainLists, actionContext);
    nameInputPresenter.setTitle(actionClass);
    nameInputPresenter.show(this);
  }

  public void closeAfterCancel(ActionDialog nameInputDialog) {
    // Closes before notifying, so the listener sees the dialog already gone. State is not cleared
    // on this path.
    nameInputPresenter.close();
    listener.actionEditCanceled(this);
  }

  public void showContextList(ActionDialog nameInputDialog) {
    // Uses the names and resources from the latest show. A chosen entry comes back through
    // onSelect.
    expressionEditorPresenter.open(this, names, resources);
  }

  public void showExpressionHelp(ActionDialog nameInputDialog) {
    localeSelectionPresenter.open(this, guiContext.templateResources);
  }

  public void accept(PermissionInfoEditor actionPanelBuilder, ActionContext actionContext) {
    nameInputPresenter.close();
    // Clears state before notifying. The listener field is not cleared, so it can still be called
    // on the next line.
    clearState();
    listener.actionEdited(this, actionContext);
  }

  public void showPropertyError(PermissionInfoEditor actionEditor, Class actionClass, String property) {
    Action action = guiContext.getAction(actionClass);
    // This object is the DialogListener, so handle closes the dialog.
    propertyHelpDialog.showProperty(property, action.getPropertyDescription(property), action.getPropertyExample(property));
    propertyHelpDialog.show(this);
  }

  public void refresh(PermissionInfoEditor actionPanelBuilder, Class actionClass) {
    // If the description lookup gives null, showFor puts in empty text.
    classHelpDialog.showFor(actionClass, guiContext.actionDescriptions.get(actionClass));
    classHelpDialog.show(this);
  }

  public void showError(PermissionInfoEditor actionEditor, String fieldName) {
    panelContext.showError(fieldName);
  }

  public void handle(AbstractInfoDialog dialog) {
    // Handles closing for both help dialogs, which report to this object.
    dialog.close();
  }

  public void onSelect(ExpressionEditorPresenter expressionEditorPresenter, String text) {
    // Text from both pickers goes through RegexFunctions.wrap before it is inserted.
    nameInputPresenter.insertText(RegexFunctions.wrap(text));
  }

  public void onCancel(ExpressionEditorPresenter expressionEditorPresenter) {
  }

  public void onSelect(LocaleSelectionPresenter localeSelectionPresenter, String text) {
    nameInputPresenter.insertText(RegexFunctions.wrap(text));
  }

  public void onCancel(LocaleSelectionPresenter localeSelectionPresenter) {
  }

  private void clearState() {
    guiContext = null;
    names = null;
    resources = null;
  }

}
