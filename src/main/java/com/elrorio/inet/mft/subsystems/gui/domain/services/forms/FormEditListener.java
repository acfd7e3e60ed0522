/*
 * Lets an owner react to OK or Cancel in a given form edit dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

public interface FormEditListener {

    void okPressed(FormEditDialog dialog);

    void cancelPressed(FormEditDialog dialog);
}
