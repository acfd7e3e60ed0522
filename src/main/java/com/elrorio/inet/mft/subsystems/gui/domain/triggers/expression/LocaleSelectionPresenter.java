/*
 * Lets the user pick a locale name. open lists the keys of a name-to-Resources map in the picker
 * dialog. Selecting a name shows the help dialog with that entry's resources, confirming closes
 * the picker and reports the name to the LocaleCallback, and cancelling closes it and reports a
 * cancel. The help dialog is closed through handle.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DialogListener;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

import java.awt.Component;
import java.util.LinkedList;

public class LocaleSelectionPresenter implements ExpressionPickerListener, DialogListener {

    private final ExpressionPickerDialog dialog;
    private final LocalizedHelpDialog panel;

    private LocaleCallback listener;
    private java.util.Map<String,Resources> resourcesByName;

    public static LocaleSelectionPresenter create(Component component) {
        return new LocaleSelectionPresenter(
                new ExpressionPickerDialog(component),
                new LocalizedHelpDialog(component)
        );
    }

    public LocaleSelectionPresenter(ExpressionPickerDialog dialog, LocalizedHelpDialog panel) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(panel);
        this.panel = panel;
    }

    public void open(LocaleCallback listener, java.util.Map<String, Resources> resourcesByName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(resourcesByName);
        this.resourcesByName = resourcesByName;
        // Copies the keys into a new list, so later changes to the map do not change the list
        // already handed over; the order follows the map's key iteration.
        dialog.setItems(new LinkedList(this.resourcesByName.keySet()));
        dialog.show(this);
    }

    public void onSelect(ExpressionPickerDialog view, String locale) {
        // A name missing from the map passes null resources to the help dialog. Since the names
        // come from the map's keys, this happens only if the map changed after open.
        Resources resources = resourcesByName.get(locale);
        panel.setResources(resources);
        panel.show(this);
    }

    public void onConfirm(ExpressionPickerDialog view, String locale) {
        dialog.close();
        listener.onSelect(this, locale);
    }

    public void onCancel(ExpressionPickerDialog view) {
        dialog.close();
        listener.onCancel(this);
    }

    public void handle(AbstractInfoDialog view) {
        panel.close();
    }
}
