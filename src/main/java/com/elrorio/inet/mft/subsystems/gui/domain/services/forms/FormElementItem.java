/*
 * Turns a kind of form element plus dialog input into a concrete FormElement. Both public entry
 * points read a name, a flag and a text from their dialog and pass them to one private builder,
 * which picks the element class from the constant.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.StringTools;

/**
 * The kinds of form element; each builds its element from a dialog. Text and memo elements keep
 * the entered text as their value, the choice elements a comma separated list of values.
 */
enum FormElementItem {

    TEXT,
    MEMO,
    DROPDOWN,
    MULTISELECT,
    RADIO;

    /**
     * Trims the name but passes the description unchanged, and uses isEnabled as the required
     * flag. For example, TEXT with the name " Age " yields a TextElement named "Age".
     */
    FormElement elementFor(FormEditDialog view) {
        return elementFor(view.getName().trim(), view.isEnabled(), view.getDescription());
    }

    /**
     * The name is taken as given, with no trimming here, and the dialog's isSelected state becomes
     * the required flag.
     */
    FormElement elementFor(String name, ItemSelectionDialog dialog) {
        return elementFor(name, dialog.isSelected(), dialog.getText());
    }

    private FormElement elementFor(String name, boolean required, String text) {
        switch (this) {
            case TEXT:
                return new TextElement(name, required, text);
            case MEMO:
                return new MemoElement(name, required, text);
            case DROPDOWN:
                return new DropdownElement(name, required, StringTools.split(text, ",", false));
            case MULTISELECT:
                return new MultiselectElement(name, required, StringTools.split(text, ",", false));
            // Any constant not matched above, which today is only RADIO, falls through to a
            // RadioElement.
            default:
                return new RadioElement(name, required, StringTools.split(text, ",", false));
        }
    }
}
