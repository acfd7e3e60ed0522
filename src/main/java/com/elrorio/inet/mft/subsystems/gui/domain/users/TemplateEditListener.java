/*
 * Callback told whether a template edit dialog was confirmed or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

public interface TemplateEditListener {

    void dialogConfirmed(TemplateEditDialog dialog);

    void dialogCancelled(TemplateEditDialog dialog);
}
