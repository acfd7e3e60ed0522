/*
 * Runs the dialog for adding a new form element and checks the entered name before handing the
 * result back. start records the caller's current elements, which serve only to reject a name
 * already taken, and shows the dialog with every FormElementItem group. On OK the name is
 * validated. A failure shows an error and leaves the dialog open; success closes it, builds the
 * element from the selected group and passes it to the listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;

public class FormElementPresenter implements FormEditListener {

    private final FormEditDialog view;
    private final FormErrorDialogs messages;

    private ElementListView listener;
    private List<FormElement> elements;

    public static FormElementPresenter create(Component parent, ClipboardMenuController clipboard) {
        FormEditDialog view = new FormEditDialog(parent, clipboard);
        return new FormElementPresenter(view, new FormErrorDialogs(view.getDialog()));
    }

    public FormElementPresenter(FormEditDialog view, FormErrorDialogs messages) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(messages);
        this.messages = messages;
        elements = CollectionTools.newLinkedList();
    }

    public void start(ElementListView listener, List<FormElement> elements) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(elements);
        this.elements = elements;
        view.reset();
        view.setGroups(FormElementItem.values());
        view.show(this);
    }

    /**
     * validateName throws before view.close(), so on an empty or duplicate name the dialog stays
     * up for correction. After success the element list reference is dropped, so start must run
     * again before the next OK.
     */
    public void okPressed(FormEditDialog presenter) {
        try {
            validateName();
            view.close();
            FormElement built = buildElement();
            clearElements();
            listener.onElementAdded(this, built);
        } catch (EmptyNameException e) {
            messages.showError();
        } catch (DuplicateNameException e) {
            // The detail shows the name exactly as typed, without the trimming used for the check.
            messages.showErrorDetail(view.getName());
        }
    }

    public void cancelPressed(FormEditDialog presenter) {
        view.close();
        clearElements();
        listener.onListClosed(this);
    }

    /**
     * The typed name is trimmed and compared case-sensitively with stored names as they are: "
     * city " is rejected when an element named "city" exists, while "City" is accepted.
     */
    private void validateName() throws EmptyNameException, DuplicateNameException {
        String name = view.getName().trim();
        if (name.length() == 0) {
            throw new EmptyNameException(null);
        }
        for (FormElement element : elements) {
            if (element.getName().equals(name)) {
                throw new DuplicateNameException(null);
            }
        }
    }

    private FormElement buildElement() {
        return view.getSelectedGroup().elementFor(view);
    }

    private void clearElements() {
        elements = null;
    }
}
