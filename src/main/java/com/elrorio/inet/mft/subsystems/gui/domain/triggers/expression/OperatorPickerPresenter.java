/*
 * Lets the user choose an operator from a fixed list shown in a ListPickerDialog. Selecting an
 * item opens a second dialog prepared for that operator. Confirming closes the picker and passes
 * the operator to the listener; cancelling closes it and reports the cancellation. The presenter
 * is itself the listener of both dialogs, so their callbacks arrive here.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.AbstractInfoDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DialogListener;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class OperatorPickerPresenter implements ListPickerListener, DialogListener {

    /**
     * Operators in list order; some entries are literal symbols and the rest are decoded when the
     * class loads.
     */
    private static final String[] operators = {
            "=",
            decodeString(toXorChars("")),
            ">",
            "<",
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            "~",
            decodeString(toXorChars("")),
            "#",
            decodeString(toXorChars(""))
    };

    /**
     * Both dialogs share the same parent component.
     */
    public static OperatorPickerPresenter create(Component parent) {
        return new OperatorPickerPresenter(new ListPickerDialog(parent), new MappedExpressionDialog(parent));
    }

    private final ListPickerDialog listPicker;
    private final MappedExpressionDialog aliasDialog;
    private OperatorPickerListener listener;

    public OperatorPickerPresenter(ListPickerDialog listPicker, MappedExpressionDialog aliasDialog) {
        Parameters.assertNotNull(listPicker);
        this.listPicker = listPicker;
        Parameters.assertNotNull(aliasDialog);
        this.aliasDialog = aliasDialog;
        // Items are set once here, so every show reuses the same list and starting selection.
        this.listPicker.setItems(operators);
    }

    public void show(OperatorPickerListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        listPicker.show(this);
    }

    public void onItemSelected(ListPickerDialog listPicker, String item) {
        // The picker stays open underneath; the second dialog is shown on top and closed in
        // handle.
        aliasDialog.applyAlias(item);
        aliasDialog.show(this);
    }

    public void onItemConfirmed(ListPickerDialog listPicker, String item) {
        // Closes through the field, not the parameter; the two are the same object when the
        // callback comes from this presenter's own picker.
        this.listPicker.close();
        listener.onOperatorSelected(this, item);
    }

    public void onPickerCancelled(ListPickerDialog listPicker) {
        this.listPicker.close();
        listener.onOperatorCancelled(this);
    }

    public void handle(AbstractInfoDialog dialog) {
        // Called back by the second dialog; only that dialog closes, and the picker keeps its
        // selection.
        aliasDialog.close();
    }
    
    
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        
        int length = chars.length;
        
        // Single character strings get their character flipped here
        if (length < 2) {
            // 44 = ,
            chars[0] ^= (char)44;
        }
        
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        int length = chars.length;
          
        for (int i = 0; i < length; i++) {
            switch(i % 5) {
            case 0:
                chars[i] ^= '*';
                break;
            case 1:
                chars[i] ^= 69;
                break;
            case 2:
                chars[i] ^= '+';
                break;
            case 3:
                chars[i] ^= ',';
                break;
            default:
                chars[i] ^= ',';
            }
        }
        
        return new String(chars).intern();
    }
}
