/*
 * Shows three kinds of expression error and tells a listener when the user is done. Unexpected
 * errors go to a details dialog that calls onClose later, so that listener is stored until then.
 * Variable and function errors use a blocking message box, so their listener is called as soon as
 * the box returns. Message texts come from a Resources bundle whose name and keys are decoded into
 * a static table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorDialogPresenter implements DetailedErrorDialog.Listener {
    
    /**
     * Index 0 names the bundle, 1 and 3 format the variable and function messages, and 2 is the
     * title both message boxes share.
     */
    private final static String[] messageKeys;
    
    static {
        messageKeys = new String[] {
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }

    private final Component parent;
    private final Resources resources;
    private final ErrorDetailsDialog detailsDialog;
    
    /**
     * Set by showUnexpectedError and read by onClose; the other two show methods use their
     * parameter instead.
     */
    private ErrorDialogListener listener;

    public ErrorDialogPresenter(Component parent) {
        this.parent = parent;
        resources = new Resources(messageKeys[0]);
        detailsDialog = new ErrorDetailsDialog(parent);
    }

    public void showUnexpectedError(ErrorDialogListener listener, Throwable error) {
        Assert.notNull(listener);
        this.listener = listener;
        detailsDialog.showError(error);
        detailsDialog.show(this);
    }

    public void showVariableError(ErrorDialogListener listener, String variable) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(messageKeys[1], variable),
                resources.getString(messageKeys[2]),
                JOptionPane.ERROR_MESSAGE);
        // showMessageDialog blocks until the user dismisses it, so the box is already closed when
        // the listener is told.
        listener.onErrorClosed(this);
    }

    public void showFunctionError(ErrorDialogListener listener, String name) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(messageKeys[3], name),
                resources.getString(messageKeys[2]),
                JOptionPane.ERROR_MESSAGE);
        listener.onErrorClosed(this);

    }

    /**
     * Hides the dialog first, so the listener sees the error as already closed.
     */
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onErrorClosed(this);
    }
    
    
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        
        int length = chars.length;
        
        // Single character strings get their character flipped here
        if (length < 2) {
            // 50 = 2
            chars[0] ^= (char)50;
        }
        
        return chars;
    }
    
    /**
     * XORs each character with one of five values chosen by its position modulo 5, then interns
     * the result.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
          
        for (int i = 0; i < length; i++) {
            switch(i % 5) {
            case 0:
                chars[i] ^= 26;
                break;
            case 1:
                chars[i] ^= 'Q';
                break;
            case 2:
                chars[i] ^= 20;
                break;
            case 3:
                chars[i] ^= 4;
                break;
            default:
                chars[i] ^= 50;
            }
        }
        
        return new String(chars).intern();
    }
}
