/*
 * Checked exception holding an error text, such as the key of an empty required parameter.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

public class ActionEditor extends Exception {

    public final String error;

    public ActionEditor(String error) {
        this.error = error;
    }
}
