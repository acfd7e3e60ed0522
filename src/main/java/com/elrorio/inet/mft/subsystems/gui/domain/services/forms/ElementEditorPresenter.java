/*
 * Drives an item-selection dialog for changing the kind and values of an existing form element.
 * start preloads the dialog from the element by letting the element accept this presenter as a
 * visitor. The matching visit method then selects the element's kind and fills the text. On OK a
 * new element is built from the chosen kind, the original name and the dialog contents, and is
 * handed to the listener; Cancel only reports that editing closed. The listener and element fields
 * are set by start and must be in place before either button callback runs.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

public class ElementEditorPresenter implements ItemDialogListener, TextElement.Visitor, MemoElement.Visitor, DropdownElement.Visitor, MultiselectElement.Visitor, RadioElement.Visitor {

    private final ItemSelectionDialog presenter;
    private FormPresenterView listener;
    private FormElement element;

    public static ElementEditorPresenter create(Component parent, ClipboardMenuController clipboard) {
        ItemSelectionDialog presenter = new ItemSelectionDialog(parent, clipboard);
        return new ElementEditorPresenter(presenter);
    }

    public ElementEditorPresenter(ItemSelectionDialog presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
    }

    /**
     * The items must be set before showEditor so that a visit method can select one of them;
     * show(this) registers this presenter for the OK and Cancel callbacks.
     */
    public void start(FormPresenterView listener, FormElement element) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(element);
        this.element = element;
        presenter.setItems(FormElementItem.values());
        showEditor();
        presenter.show(this);
    }

    /**
     * The dialog is closed before the element is built, and the replacement keeps the old
     * element's name, so this editor cannot rename an element.
     */
    public void okPressed(ItemSelectionDialog presenter) {
        this.presenter.close();
        FormElement built = buildElement();
        listener.onElementEdited(this, built);
    }

    public void cancelPressed(ItemSelectionDialog presenter) {
        this.presenter.close();
        listener.onEditClosed(this);
    }

    /**
     * Single-value kinds put their value into the text unchanged; the list kinds below instead
     * pass all their values through StringTools.combine with a comma separator.
     */
    public ItemSelectionDialog visit(TextElement element) {
        presenter.setSelectedItem(FormElementItem.TEXT);
        presenter.setText(element.getValue());
        return presenter;
    }

    public ItemSelectionDialog visit(MemoElement element) {
        presenter.setSelectedItem(FormElementItem.MEMO);
        presenter.setText(element.getValue());
        return presenter;
    }

    public ItemSelectionDialog visit(DropdownElement element) {
        presenter.setSelectedItem(FormElementItem.DROPDOWN);
        presenter.setText(StringTools.combine(",", element.getValues()));
        return presenter;
    }

    public ItemSelectionDialog visit(MultiselectElement element) {
        presenter.setSelectedItem(FormElementItem.MULTISELECT);
        presenter.setText(StringTools.combine(",", element.getValues()));
        return presenter;
    }

    public ItemSelectionDialog visit(RadioElement element) {
        presenter.setSelectedItem(FormElementItem.RADIO);
        presenter.setText(StringTools.combine(",", element.getValues()));
        return presenter;
    }

    /**
     * The title shows the element's name before accept dispatches to the visit method matching the
     * element's type.
     */
    private void showEditor() {
        presenter.setTitle(element.getName());

        try {
            element.accept(this);
        } catch (Visitable.VisitorException e) {
        }
    }

    /**
     * The selected kind decides which element type is created; elementFor is given the original
     * name and the dialog holding the edited text.
     */
    private FormElement buildElement() {
      return presenter.getSelectedItem().elementFor(element.getName(), presenter);
    }
}
