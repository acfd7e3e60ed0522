/*
 * Coordinates choosing a method name. open fills the selection dialog and shows it with this
 * presenter as its listener. Selecting an item shows the info panel with that method's message,
 * confirming closes the dialog and reports the method to the EditorListener, and cancelling closes
 * it and reports a cancel. The panel calls back through handle, which closes it. open must run
 * before any callback, because the listener and resources are only stored there.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DialogListener;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

import java.awt.Component;
import java.util.List;

public class ExpressionEditorPresenter
  implements ExpressionDialogListener, DialogListener {

  private final ExpressionSelectionDialog dialog;
  private final ExpressionPanelView panel;

  private EditorListener listener;
  private Resources resources;

  public static ExpressionEditorPresenter create(Component component) {
    return new ExpressionEditorPresenter(
      new ExpressionSelectionDialog(component),
      new ExpressionPanelView(component)
    );
  }

  public ExpressionEditorPresenter(ExpressionSelectionDialog dialog, ExpressionPanelView panel) {
    Parameters.assertNotNull(dialog);
    this.dialog = dialog;
    Parameters.assertNotNull(panel);
    this.panel = panel;
  }

  public void open(EditorListener listener, List<String> methods, Resources resources) {
    Parameters.assertNotNull(listener);
    this.listener = listener;
    this.resources = resources;
    dialog.setItems(methods);
    dialog.show(this);
  }

  /**
   * resources may be null here; the panel then fills the example part of its message with an empty
   * string.
   */
  public void onSelect(ExpressionSelectionDialog view, String method) {
    panel.showMessage(method, resources);
    panel.show(this);
  }

  public void onConfirm(ExpressionSelectionDialog view, String method) {
    dialog.close();
    listener.onSelect(this, method);
  }

  /**
   * Closes the dialog that raised the event, then notifies the listener, so the listener sees the
   * window already disposed.
   */
  public void onCancel(ExpressionSelectionDialog view) {
    view.close();
    listener.onCancel(this);
  }

  public void handle(AbstractInfoDialog view) {
    panel.close();
  }
}
