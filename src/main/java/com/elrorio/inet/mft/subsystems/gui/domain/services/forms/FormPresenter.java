/*
 * Coordinates creating one form. start records the listener, project and existing forms, makes an
 * empty element list, fills the editor dialog and shows it. Moves and callbacks update the list
 * and push it back with setElements. Add, edit and remove hand off to the element list presenter,
 * the element editor and the confirmation dialogs, which report back through onElementAdded,
 * onElementEdited or removeElement. OK checks the name, then closes, builds the Form and notifies
 * the listener; cancel closes and notifies. Both drop the session state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class FormPresenter implements FormEditorListener, ElementRemovalListener, ElementListView,
        FormPresenterView {

    private final FormEditorDialog formView;
    private final FormMessageDialogs elementEditor;
    private final FormElementPresenter listView;
    private final ElementEditorPresenter elementAdder;
    private FormPresenterListener listener;
    private DomainLists project;
    private Collection<Form> forms;
    private List<FormElement> elements;
    /**
     * Row being edited, saved by editElement because onElementEdited receives only the new
     * element.
     */
    private int selectedIndex;

    /**
     * Child presenters and message dialogs are parented on the editor's dialog.
     */
    public static FormPresenter create(Component parent, ClipboardMenuController clipboardMenu) {
        FormEditorDialog formView = new FormEditorDialog(parent, clipboardMenu);
        return new FormPresenter(formView, new FormMessageDialogs(formView.getDialog()),
                FormElementPresenter.create(formView.getDialog(), clipboardMenu),
                ElementEditorPresenter.create(formView.getDialog(), clipboardMenu));
    }

    public FormPresenter(FormEditorDialog formView, FormMessageDialogs elementEditor,
                         FormElementPresenter listView, ElementEditorPresenter elementAdder) {
        Parameters.assertNotNull(formView);
        this.formView = formView;

        Parameters.assertNotNull(elementEditor);
        this.elementEditor = elementEditor;

        Parameters.assertNotNull(listView);
        this.listView = listView;

        Parameters.assertNotNull(elementAdder);
        this.elementAdder = elementAdder;
    }

    public void start(FormPresenterListener listener, DomainLists project, Collection<Form> forms) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(project);
        this.project = project;

        Parameters.assertNotNull(forms);
        this.forms = forms;

        // Every session starts empty; the same list is handed to the view through setElements.
        elements = new LinkedList<FormElement>();

        loadForm();

        formView.show(this);
    }

    public void moveElementUp(FormEditorDialog source, int index) {
        // index must be at least 1. Example: index 2 swaps entries 1 and 2.
        FormElement element = elements.get(index);

        FormElement previousElement = elements.get(index - 1);

        elements.set(index, previousElement);

        elements.set(index - 1, element);

        formView.setElements(elements);
    }

    public void moveElementDown(FormEditorDialog source, int index) {
        // index + 1 must be below the list size.
        FormElement element = elements.get(index);

        FormElement nextElement = elements.get(index + 1);

        elements.set(index, nextElement);
        elements.set(index + 1, element);

        formView.setElements(elements);
    }

    public void addElement(FormEditorDialog source) {
        listView.start(this, elements);
    }

    public void editElement(FormEditorDialog source, FormElement element, int index) {
        selectedIndex = index;
        elementAdder.start(this, element);
    }

    public void removeElement(FormEditorDialog source, FormElement element, int index) {
        // Only asks for confirmation with this presenter as the callback target; the list changes
        // in removeElement(FormElement).
        elementEditor.confirmRemoval(this, element);
    }

    public void okClicked(FormEditorDialog source) {
        try {
            // A failed check throws before close, so the dialog stays open while the message is
            // shown.
            validateName();

            formView.close();
            // Built before clearState, which nulls the elements the Form is made from.
            Form form = buildForm();
            clearState();

            listener.formSaved(this, form);

        } catch (EmptyNameException e) {
            elementEditor.showMessage();
        } catch (DuplicateNameException e) {
            elementEditor.showMessage(formView.getName());
        }
    }

    public void cancelClicked(FormEditorDialog source) {
        formView.close();
        clearState();

        listener.formCancelled(this);
    }

    public void removeElement(FormElement element) {
        // List.remove drops only the first entry equal to element.
        elements.remove(element);

        formView.setElements(elements);
    }

    public void cancel() {
    }

    public void onElementAdded(FormElementPresenter source, FormElement element) {
        elements.add(element);
        formView.setElements(elements);
    }

    public void onListClosed(FormElementPresenter source) {
    }

    public void onElementEdited(ElementEditorPresenter source, FormElement element) {
        // Replaces the entry at the row saved by editElement.
        elements.set(selectedIndex, element);
        formView.setElements(elements);
    }

    public void onEditClosed(ElementEditorPresenter source) {
    }

    private Form buildForm() {
        return new Form(formView.getName(), formView.getValue(), formView.isEnabled(), formView.isRequired(),
                formView.getDropdownValue(), elements.toArray(new FormElement[elements.size()]));
    }

    private void loadForm() {
        formView.clearFields();
        // The dropdown lists the project's group names.
        formView.setDropdownValues((Collection) project.getGroupNames());
        formView.setElements(elements);
    }

    private void validateName() throws EmptyNameException, DuplicateNameException {
        String name = formView.getName();
        // Empty names and exact, case-sensitive matches against any existing form name are
        // rejected.
        if (name.length() == 0) {
            throw new EmptyNameException();
        }
        for (Form form : forms) {
            if (form.getName().equals(name)) {
                throw new DuplicateNameException();
            }
        }
    }

    /**
     * After this, start must run again before further callbacks, since they use the nulled list.
     */
    private void clearState() {
        project = null;
        forms = null;
        elements = null;
    }
}
