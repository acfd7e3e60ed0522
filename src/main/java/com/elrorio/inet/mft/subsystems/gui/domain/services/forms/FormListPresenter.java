/*
 * Manages editing of a list of upload forms in a modal list view, working on a private list so the
 * caller's array is untouched until Save. The view reports move, add, edit and remove requests.
 * Adding and editing go to child presenters and deletion goes to a confirmation dialog; each calls
 * back here to change the working list and refresh the view. Save returns the list as a new array
 * through the callback, while Cancel returns nothing. Both drop the working state, so start has to
 * be called again for another session.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class FormListPresenter implements FormListListener, DeleteListener, FormPresenterListener, FormListener  {

    private final FormListView view;
    private final FormDeleteConfirmation config;
    private final FormPresenter addPresenter;
    private final FormEditPresenter editPresenter;

    private FormListCallback callback;
    private DomainLists owner;
    private List<Form> forms;
    /**
     * Row remembered by editForm and used by onFormSaved; a second editForm before the first save
     * would overwrite it.
     */
    private int replaceIndex;

    public static FormListPresenter create(Component parent, ClipboardMenuController clipboard) {
        FormListView view = new FormListView(parent);
        return new FormListPresenter(view, new FormDeleteConfirmation(view.getDialog()), FormPresenter.create(view.getDialog(), clipboard), FormEditPresenter.create(view.getDialog(), clipboard));
    }

    public FormListPresenter(FormListView view, FormDeleteConfirmation config, FormPresenter addPresenter, FormEditPresenter editPresenter) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(config);
        this.config = config;
        Parameters.assertNotNull(addPresenter);
        this.addPresenter = addPresenter;
        Parameters.assertNotNull(editPresenter);
        this.editPresenter = editPresenter;
    }

    public void start(FormListCallback callback, DomainLists owner, Form[] forms) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(owner);
        this.owner = owner;
        copyForms(forms);
        view.setForms(this.forms);
        view.show(this);
    }

    /**
     * Swaps the selected form with the one above, so selectedIndex must be at least 1. With [A, B,
     * C] and index 2 the list becomes [A, C, B].
     */
    public void moveUp(FormListView listener, int selectedIndex) {
        Form selected = forms.get(selectedIndex);
        Form above = forms.get(selectedIndex - 1);
        forms.set(selectedIndex, above);
        forms.set(selectedIndex - 1, selected);
        view.setForms(forms);
    }

    /**
     * Mirror of moveUp, so selectedIndex must be below the last index.
     */
    public void moveDown(FormListView listener, int selectedIndex) {
        Form selected = forms.get(selectedIndex);
        Form below = forms.get(selectedIndex + 1);
        forms.set(selectedIndex, below);
        forms.set(selectedIndex + 1, selected);
        view.setForms(forms);
    }

    public void addForm(FormListView listener) {
        // The add presenter receives the working list itself, and the new form comes back through
        // formSaved, which appends it at the end.
        addPresenter.start(this, owner, forms);
    }

    public void editForm(FormListView listener, Form selected, int selectedIndex) {
        replaceIndex = selectedIndex;
        editPresenter.start(this, owner, selected);
    }

    public void removeForm(FormListView listener, Form form, int selectedIndex) {
        config.confirmDelete(this, form);
    }

    public void save(FormListView listener) {
        view.dispose();
        // The array is taken before clearState nulls the list, and the callback runs last, after
        // the view has been disposed.
        Form[] result = forms.toArray(new Form[forms.size()]);
        clearState();
        callback.onSave(this, result);
    }

    public void cancel(FormListView listener) {
        view.dispose();
        clearState();
        callback.onCancel(this);
    }

    public void deleteConfirmed(Form form) {
        // List.remove(Object) drops the first element equal to the given form.
        forms.remove(form);
        view.setForms(forms);
    }

    public void deleteCancelled() {
    }

    public void formSaved(FormPresenter listener, Form form) {
        forms.add(form);
        view.setForms(forms);
    }

    public void formCancelled(FormPresenter listener) {
    }

    public void onFormSaved(FormEditPresenter editPresenter, Form form) {
        // Replaces the row saved by editForm, so the edited form keeps its position in the list.
        forms.set(replaceIndex, form);
        view.setForms(forms);
    }

    public void onFormCancelled(FormEditPresenter editPresenter) {
    }

    /**
     * The list is new and holds new Form instances built from each entry, so reordering, adding or
     * removing never touches the caller's array; a null array fails here with
     * NullPointerException.
     */
    private void copyForms(Form[] forms) {
        this.forms = new LinkedList<Form>();
        for (Form form : forms) {
            this.forms.add(new Form(form));
        }
    }

    private void clearState() {
        owner = null;
        forms = null;
    }
}
