/*
 * Requests a FormListView makes of its owner: add, edit or remove a form, reorder by list index,
 * save and cancel. Each call passes the view itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;

public interface FormListListener {

    void addForm(FormListView view);

    void editForm(FormListView view, Form form, int index);

    void removeForm(FormListView view, Form form, int index);

    void moveUp(FormListView view, int index);

    void moveDown(FormListView view, int index);

    void save(FormListView view);

    void cancel(FormListView view);
}
