package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.AccountCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.AccountSection;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.BooleanCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.BooleanSection;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.ChoiceCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.ComboBoxSection;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.DirectoryCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.DirectoryMonitorCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.DirectorySection;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.FileCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.FileSection;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.HostKeyCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.IntegerCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.IntegerSection;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.MemoCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.MemoSection;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PartnerCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PasswordCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PasswordSection;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PathBrowser;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PathCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PathSection;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PgpPublicKeyCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.PgpSecretKeyCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.StringCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels.StringSection;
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

public class PermissionInfoEditor implements ActionEditor2, ActionView, ActionListener2
{
  private final ActionDialogView dialogView;
  private final Class            actionClass;
  private final ActionTabbedPanel panel;
  private final List<DialogCallback> components;
  private       ActionPresenter      presenter;

  public static PermissionInfoEditor create(ActionDialogView dialogView, ClipboardMenuController controller, PathBrowser pathBrowser, Class actionClass, PropertyDescriptor[] fields)
  {
    ActionTabbedPanel panel = new ActionTabbedPanel(actionClass);
    PermissionInfoEditor editor = new PermissionInfoEditor(dialogView, actionClass, panel);
    for (PropertyDescriptor field : fields) {
      addField(field, panel, editor, pathBrowser, controller);
    }
    panel.hideEmptyTabs();
    return editor;
  }

  private static void addField(PropertyDescriptor field, ActionTabbedPanel panel, PermissionInfoEditor editor, PathBrowser pathBrowser, ClipboardMenuController controller)
  {
    if (field.fieldType instanceof BooleanField) {
      BooleanField fieldType = (BooleanField) field.fieldType;
      BooleanSection checkBox = new BooleanSection(field.propertyName);
      addToPanel(field, panel, checkBox);
      editor.addComponent(new BooleanCallback(field.propertyName, fieldType.defaultValue, checkBox));
      return;
    }
    if (field.fieldType instanceof IntegerField) {
      IntegerField fieldType = (IntegerField) field.fieldType;
      IntegerSection spinner = new IntegerSection(field.propertyName, fieldType.minValue, fieldType.maxValue, fieldType.stepValue);
      addToPanel(field, panel, spinner);
      editor.addComponent(new IntegerCallback(field.propertyName, fieldType.defaultValue, spinner));
      return;
    }
    if (field.fieldType instanceof StringField) {
      StringField fieldType = (StringField) field.fieldType;
      StringSection lineField = new StringSection(controller, field.propertyName, field.required);
      addToPanel(field, panel, lineField);
      editor.addComponent(new StringCallback(field.propertyName, fieldType.defaultValue, field.required, lineField));
      return;
    }
    if (field.fieldType instanceof MemoField) {
      MemoField fieldType = (MemoField) field.fieldType;
      MemoSection memoField = new MemoSection(controller, field.propertyName, field.required);
      addToPanel(field, panel, memoField);
      editor.addComponent(new MemoCallback(field.propertyName, fieldType.defaultValue, field.required, memoField));
      return;
    }
    if (field.fieldType instanceof PasswordField) {
      PasswordField fieldType = (PasswordField) field.fieldType;
      PasswordSection passField = new PasswordSection(controller, field.propertyName, field.required);
      addToPanel(field, panel, passField);
      editor.addComponent(new PasswordCallback(field.propertyName, fieldType.defaultValue, field.required, passField));
      return;
    }
    if (field.fieldType instanceof PathField) {
      PathField fieldType = (PathField) field.fieldType;
      PathSection pathField = new PathSection(controller, field.propertyName, field.required);
      addToPanel(field, panel, pathField);
      editor.addComponent(new PathCallback(field.propertyName, fieldType.defaultValue, field.required, pathField, pathBrowser));
      return;
    }
    if (field.fieldType instanceof FileField) {
      FileField fieldType = (FileField) field.fieldType;
      FileSection fileField = new FileSection(controller, field.propertyName, field.required);
      addToPanel(field, panel, fileField);
      editor.addComponent(new FileCallback(field.propertyName, fieldType.defaultValue, field.required, fileField, pathBrowser));
      return;
    }
    if (field.fieldType instanceof DirectoryField) {
      DirectoryField fieldType = (DirectoryField) field.fieldType;
      DirectorySection dirField = new DirectorySection(controller, field.propertyName, field.required);
      addToPanel(field, panel, dirField);
      editor.addComponent(new DirectoryCallback(field.propertyName, fieldType.defaultValue, field.required, dirField, pathBrowser));
      return;
    }
    if (field.fieldType instanceof ChoiceField) {
      ChoiceField fieldType = (ChoiceField) field.fieldType;
      ComboBoxSection comboBox = new ComboBoxSection(field.propertyName, fieldType.optional);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new ChoiceCallback(field.propertyName, fieldType.variants, comboBox));
      return;
    }
    if (field.fieldType instanceof DisableAccountAction.AccountField) {
      AccountSection radioComboBox = new AccountSection();
      addToPanel(field, panel, radioComboBox);
      editor.addComponent(new AccountCallback(field.propertyName, radioComboBox));
      return;
    }
    if (field.fieldType instanceof RunDirectoryMonitorAction.DirectoryMonitorField) {
      ComboBoxSection comboBox = new ComboBoxSection(field.propertyName, false);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new DirectoryMonitorCallback(field.propertyName, comboBox));
      return;
    }
    if (field.fieldType instanceof AbstractTradingPartnerAction.PartnerField) {
      ComboBoxSection comboBox = new ComboBoxSection(field.propertyName, false);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new PartnerCallback(field.propertyName, comboBox));
      return;
    }
    if (field.fieldType instanceof PGPAction.PgpSecretKeyField) {
      ComboBoxSection comboBox = new ComboBoxSection(field.propertyName, false);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new PgpSecretKeyCallback(field.propertyName, comboBox));
      return;
    }
    if (field.fieldType instanceof PGPAction.PgpPublicKeyField) {
      ComboBoxSection comboBox = new ComboBoxSection(field.propertyName, false);
      addToPanel(field, panel, comboBox);
      editor.addComponent(new PgpPublicKeyCallback(field.propertyName, comboBox));
      return;
    }
    if (field.fieldType instanceof AbstractFtpsAction.HostKeyField || field.fieldType instanceof AbstractSshAction.HostKeyField) {
      ComboBoxSection comboBox = new ComboBoxSection(field.propertyName, false);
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

  public void addComponent(DialogCallback component)
  {
    Parameters.assertNotNull(component);
    components.add(component);
  }

  public void initialize(ActionPresenter presenter, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext context)
  {
    Parameters.assertNotNull(presenter);
    this.presenter = presenter;
    // An existing context is only reused when it belongs to this action class.
    ActionContext actionContext = context != null && context.getActionClass().equals(actionClass) ? context : null;
    for (DialogCallback component : this.components) {
      component.initialize(this, guiContext, domainContext, domainLists, actionContext);
    }
    panel.setListener(this);
    dialogView.showPanel(panel);
  }

  public void refresh(ActionTabbedPanel panel)
  {
    presenter.refresh(this, actionClass);
  }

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

  public void reset(ActionTabbedPanel panel) {}

  public void showError(DialogCallback callback, String message)
  {
    presenter.showPropertyError(this, actionClass, message);
  }
}
