/*
 * Error dialog for manager failures that dispatches on the error's runtime type to one of three
 * private builders, each of which sets a message and details. Remote errors first look for a
 * code-specific message under strings[6] followed by the error code. Only when the resources lack
 * that key is a generic message filled with the code and description used instead. The labels and
 * keys all come from the strings table, and strings[7] names the resource source.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class ManagerErrorDialog extends DetailedErrorDialog {

    public static boolean      silent;
    private static final String strings[]  =
    { xorCharsToString(stringToXorChars("")),  xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars("")),    xorCharsToString(stringToXorChars("")),    xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars("")),   xorCharsToString(stringToXorChars("")),     xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars("")),   xorCharsToString(stringToXorChars("")),  xorCharsToString(stringToXorChars(""))
    };

    
    public ManagerErrorDialog(Component parentComponent) {
        super(parentComponent, new Resources(strings[7]));
    }

    public void showError(Throwable error) {
        try {
            // Rethrowing turns the catch clauses into a type switch. Because the last clause
            // catches Throwable, no error leaves this method.
            throw error;
        } catch (Manager.ManagerIOException ioe) {
            showIoError(ioe);
        } catch (Manager.ManagerRemoteException mre) {
            showRemoteError(mre);
        } catch (Throwable throwable) {
            showUnknownError(throwable);
        }
    }

    @Override
    protected String getTitle() {
        return resources.getString(strings[2]);
    }

    @Override
    protected String getCloseButtonText() {
        return resources.getString(strings[1]);
    }

    @Override
    protected char getCloseButtonMnemonic() {
        return resources.getChar(strings[9]);
    }

    @Override
    protected String getHideDetailsText() {
        return resources.getString(strings[0]);
    }

    @Override
    protected String getShowDetailsText() {
        return resources.getString(strings[10]);
    }

    private void showIoError(Manager.ManagerIOException ioe) {
        setMessage(resources.getString(strings[3]));
        setDetails(ioe);
    }

    private void showRemoteError(Manager.ManagerRemoteException mre) {
        // The key is built by concatenation. For example, a code of 42 gives strings[6] followed
        // by "42", so each code can have its own message.
        String key = strings[6] + mre.code;
        if (resources.contains(key))
            setMessage(resources.getString(key));
        else
            setMessage(resources.getString(strings[4], mre.code, mre.description));
        // The details are a text built by String.format from strings[5], the description and the
        // details field, not the exception object.
        setDetails(String.format(strings[5], mre.description, mre.details));
    }

    private void showUnknownError(Throwable throwable) {
        setMessage(resources.getString(strings[8]));
        // Any throwable other than the two manager exception types ends up here, with the error
        // itself as the details.
        setDetails(throwable);
    }

    private static char[] stringToXorChars(String plainText) {
        char[] plainChars = plainText.toCharArray();

        if (plainChars.length < 2)
            plainChars[0] ^= 'g';

        return plainChars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String xorCharsToString(char[] xorChars) {
        for (int i = 0; i < xorChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 103;
                    break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
