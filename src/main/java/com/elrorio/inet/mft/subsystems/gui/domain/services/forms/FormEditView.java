/*
 * Operations a DialogView asks of its owner on form elements: adding, editing or removing an
 * element at a list index, moving one by index, saving and cancelling. Every call passes the
 * requesting view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;

public interface FormEditView {

    void addElement(DialogView view);

    void editElement(DialogView view, FormElement element, int index);

    void removeElement(DialogView view, FormElement element, int index);

    void moveElementUp(DialogView view, int index);

    void moveElementDown(DialogView view, int index);

    void save(DialogView view);

    void cancel(DialogView view);
}
