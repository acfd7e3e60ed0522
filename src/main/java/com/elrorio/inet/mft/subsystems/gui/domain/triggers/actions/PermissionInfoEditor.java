/*
 * Builds and drives the parameter editor for one workflow action class. create makes an
 * ActionTabbedPanel and, for each property descriptor, picks a widget and a matching callback by
 * field type, puts the widget in the basic or advanced tab and registers the callback. It then
 * hides the advanced tab if it is empty. initialize binds the presenter, prepares every callback
 * and installs the panel in the dialog. After that, the panel's save, apply and cancel come back
 * as validate, refresh and reset, and validate gathers all callback values into a new
 * ActionContext for the presenter.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.AccountCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.RadioComboPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.BooleanCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.CheckBoxPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.ChoiceCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.ComboBoxPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.DirectoryCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.DirectoryMonitorCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.FileEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.FileCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.HostKeyCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.IntegerCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.IntegerEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.MemoCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.MemoEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PartnerEntry;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.ParameterAction;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PasswordEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PanelContext;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.ComboBoxAction;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PathEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PgpAliasAction;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PgpSecretAliasAction;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.StringEntry;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.ClipboardTextPanel;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.actions.AbstractFtpsAction;
import com.elrorio.inet.mft.workflow.actions.AbstractSshAction;
import com.elrorio.inet.mft.workflow.actions.AbstractTradingPartnerAction;
import com.elrorio.inet.mft.workflow.actions.DisableAccountAction;
import com.elrorio.inet.mft.workflow.actions.PGPAction;
import com.elrorio.inet.mft.workflow.actions.RunDirectoryMonitorAction;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.reflection.types.PathField;

import java.util.LinkedList;
import java.util.List;

public class PermissionInfoEditor implements ActionParameterEditor, ActionView, ParameterChangeListener
{
  /**
   * Receives the tabbed panel as its view at the end of initialize.
   */
  private final ActionDialogView dialogView;
  /**
   * Decides whether an incoming context may be reused, types the context that validate builds, and
   * goes to the presenter on refresh and property errors.
   */
  private final Class            actionClass;
  private final ActionTabbedPanel panel;
  /**
   * Holds the callbacks in the order their fields were added; initialize and validate walk them in
   * that order.
   */
  private final List<DialogCallback> components;
  /**
   * Null until initialize runs; refresh, validate and parameterChanged dereference it, so none of
   * them may run before initialize.
   */
  private       ActionPresenter      presenter;

  /**
   * For example, a non-advanced BooleanField followed by an advanced StringField gives a checkbox
   * on the basic tab and a text panel on the advanced tab, with advancedCount at 1 so both tabs
   * stay; components then holds a BooleanCallback and then a StringEntry.
   */
  public static PermissionInfoEditor create(ActionDialogView dialogView, ClipboardMenuController controller, PanelContext pathBrowser, Class actionClass, PropertyDescriptor[] fields)
  {
    ActionTabbedPanel panel = new ActionTabbedPanel(actionClass);
    PermissionInfoEditor editor = new PermissionInfoEditor(dialogView, actionClass, panel);
    for (PropertyDescriptor field : fields) {
      addField(field, panel, editor, pathBrowser, controller);
    }
    panel.hideEmptyTabs();
    return editor;
  }

  /**
   * Only the first type check that matches is used, so for overlapping types the order of the
   * checks decides which widget is built; a field type that matches no check adds nothing at all.
   */
  private static void addField(PropertyDescriptor field, ActionTabbedPanel panel, PermissionInfoEditor editor, PanelContext pathBrowser, ClipboardMenuController controller)
  {
    if (field.fieldType instanceof BooleanField) {
      BooleanField fieldType = (BooleanField) field.fieldType;
      CheckBoxPanel checkBox = new CheckBoxPanel(field.propertyName);
      addToPanel(field, panel, checkBox);
      editor.addComponent(new BooleanCallback(field.propertyName, fieldType.defaultValue, checkBox));
      return;
    }
    if (field.fieldType instanceof IntegerField) {
      IntegerField fieldType = (IntegerField) field.fieldType;
      IntegerEditor spinner = new IntegerEditor(field.propertyName, fieldType.minValue, fieldType.maxValue, fieldType.stepValue);
      addToPanel(field, panel, spinner);
      editor.addComponent(new IntegerCallback(field.propertyName, fieldType.defaultValue, spinner));
      return;
    }
    if (field.fieldType instanceof StringField) {
      StringField fieldType = (StringField) field.fieldType;
      ClipboardTextPanel lineField = new ClipboardTextPanel(controller, field.propertyName, field.required);
      addToPanel(field, panel, lineField);
      editor.addComponent(new StringEntry(field.propertyName, fieldType.defaultValue, field.required, lineField));
      return;
    }
    if (field.fieldType instanceof MemoField) {
      MemoField fieldType = (MemoField) field.fieldType;
      MemoEditor memoField = new MemoEditor(controller, field.propertyName, field.required);
      addToPanel(field, panel, memoField);
      editor.addComponent(new MemoCallback(field.propertyName, fieldType.defaultValue, field.required, memoField));
      return;
    }
    if (field.fieldType instanceof PasswordField) {
      PasswordField fieldType = (PasswordField) field.fieldType;
      PasswordEditor passField = new PasswordEditor(controller, field.propertyName, field.required);
      addToPanel(field, panel, passField);
      editor.addComponent(new ParameterAction(field.propertyName, fieldType.defaultValue, field.required, passField));
      return;
    }
    // Path, file and directory callbacks also receive the PanelContext, unlike the other
    // callbacks.
    if (field.fieldType instanceof PathField) {
      PathField fieldType = (PathField) field.fieldType;
      PathEditor pathField = new PathEditor(controller, field.propertyName, field.required);
      addToPanel(field, panel, pathField);
      editor.addComponent(new ComboBoxAction(field.propertyName, fieldType.defaultValue, field.required, pathField, pathBrowser));
      return;
    }
    if (field.fieldType instanceof FileField) {
      FileField fieldType = (FileField) field.fieldType;
      FileEditor fileField = new FileEditor(controller, field.propertyName, field.required);
      addToPanel(field, panel, fileField);
      editor.addComponent(new FileCallback(field.propertyName, fieldType.defaultValue, field.required, fileField, pathBrowser));
      return;
    }
    // Directory fields reuse the FileEditor widget; only the callback differs from the file case.
    if (field.fieldType instanceof DirectoryField) {
      DirectoryField fieldType = (DirectoryField) field.fieldType;
      FileEditor dirField = new FileEditor(controller, field.propertyName, field.required);
      addToPanel(field, panel, dirField);
      editor.addComponent(new DirectoryCallback(field.propertyName, fieldType.defaultValue, field.required, dirField, pathBrowser));
      return;
    }
    // The optional flag comes from the choice field, while the lookup combos below always pass
    // false.
    if (field.fieldType instanceof ChoiceField) {
      ChoiceField fieldType = (ChoiceField) field.fieldType;
      ComboBoxPanel comboBox = new ComboBoxPanel(field.propertyName, fieldType.optional);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new ChoiceCallback(field.propertyName, fieldType.variants, comboBox));
      return;
    }
    // The radio and combo widget is built without the property name; only the callback gets that
    // name.
    if (field.fieldType instanceof DisableAccountAction.AccountField) {
      RadioComboPanel radioComboBox = new RadioComboPanel();
      addToPanel(field, panel, radioComboBox);
      editor.addComponent(new AccountCallback(field.propertyName, radioComboBox));
      return;
    }
    if (field.fieldType instanceof RunDirectoryMonitorAction.DirectoryMonitorField) {
      ComboBoxPanel comboBox = new ComboBoxPanel(field.propertyName, false);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new DirectoryMonitorCallback(field.propertyName, comboBox));
      return;
    }
    if (field.fieldType instanceof AbstractTradingPartnerAction.PartnerField) {
      ComboBoxPanel comboBox = new ComboBoxPanel(field.propertyName, false);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new PartnerEntry(field.propertyName, comboBox));
      return;
    }
    if (field.fieldType instanceof PGPAction.PgpSecretKeyField) {
      ComboBoxPanel comboBox = new ComboBoxPanel(field.propertyName, false);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new PgpSecretAliasAction(field.propertyName, comboBox));
      return;
    }
    if (field.fieldType instanceof PGPAction.PgpPublicKeyField) {
      ComboBoxPanel comboBox = new ComboBoxPanel(field.propertyName, false);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new PgpAliasAction(field.propertyName, comboBox));
      return;
    }
    // Both host key field types share one widget and one callback kind; no return is needed
    // because this is the last check.
    if (field.fieldType instanceof AbstractFtpsAction.HostKeyField || field.fieldType instanceof AbstractSshAction.HostKeyField) {
      ComboBoxPanel comboBox = new ComboBoxPanel(field.propertyName, false);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new HostKeyCallback(field.propertyName, comboBox));
    }
  }

  // Advanced properties go to the second tab, all others to the first.
  private static void addToPanel(PropertyDescriptor field, ActionTabbedPanel panel, PanelSection section)
  {
    if (field.advanced) {
      panel.addAdvanced(section);
    } else {
      panel.addBasic(section);
    }
  }

  /**
   * All three arguments must be non-null; the callback list starts empty, so an editor built
   * directly has no fields until addComponent is called.
   */
  public PermissionInfoEditor(ActionDialogView dialogView, Class actionClass, ActionTabbedPanel panel)
  {
    Parameters.assertNotNull(dialogView);
    this.dialogView = dialogView;
    Parameters.assertNotNull(actionClass);
    this.actionClass = actionClass;
    Parameters.assertNotNull(panel);
    this.panel = panel;
    components = new LinkedList<DialogCallback>();
  }

  /**
   * Callbacks are kept in the order they are added, which sets the order of both initialization
   * and storing.
   */
  public void addComponent(DialogCallback component)
  {
    Parameters.assertNotNull(component);
    components.add(component);
  }

  /**
   * The presenter must be non-null; each callback gets this editor as its change listener together
   * with the shared contexts and the filtered action context.
   */
  public void initialize(ActionPresenter presenter, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext context)
  {
    Parameters.assertNotNull(presenter);
    this.presenter = presenter;
    // An existing context is only reused when it belongs to this action class.
    ActionContext actionContext = context != null && context.getActionClass().equals(actionClass) ? context : null;
    for (DialogCallback component : this.components) {
      component.initialize(this, guiContext, domainContext, domainLists, actionContext);
    }
    // The panel listener is set only after every callback is initialized, and the panel is shown
    // last, so saves cannot reach validate before the callbacks are ready.
    panel.setListener(this);
    dialogView.setView(panel);
  }

  /**
   * The panel argument is not used; the refresh is keyed on this editor and its action class.
   */
  public void refresh(ActionTabbedPanel panel)
  {
    presenter.refresh(this, actionClass);
  }

  /**
   * Each callback writes its value into a fresh context for this action class; if a store throws
   * ActionEditor, the remaining callbacks are skipped, accept is not called, and the exception's
   * error is shown instead.
   */
  public void validate(ActionTabbedPanel panel)
  {
    try {
      ActionContext context = new ActionContext(actionClass);
      for (DialogCallback component : this.components) {
        component.store(context);
      }
      presenter.accept(this, context);
    } catch (ActionEditor exception) {
      presenter.showError(this, exception.error);
    }
  }

  /**
   * Cancel from the panel ends here and leaves the callbacks and their widgets unchanged.
   */
  public void reset(ActionTabbedPanel panel) {}

  /**
   * The callback argument is not used; only the message is passed on, tagged with this editor and
   * the action class.
   */
  public void parameterChanged(DialogCallback callback, String message)
  {
    presenter.showPropertyError(this, actionClass, message);
  }
}
