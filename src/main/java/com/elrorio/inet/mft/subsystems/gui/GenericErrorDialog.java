/*
 * Error dialog that chooses its message and details by the runtime type of the error it is given.
 * Manager I/O errors, manager remote errors and all other throwables each get their own resource
 * message. The title, button texts and close mnemonic come from the Resources bundle named by
 * strings[2], and every key is an entry of the strings table. showError dispatches by rethrowing
 * the error inside a try block, so the catch clauses act as a type switch. The catch-all Throwable
 * clause must stay last.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class GenericErrorDialog extends DetailedErrorDialog {

    private static final String strings[] = {
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars(""))
    };

    public GenericErrorDialog(Component parentComponent) {
        // strings[2] is the resource source that every later lookup in this dialog goes through.
        super(parentComponent, new Resources(strings[2]));
    }

    public void showError(Throwable error) {
        try {
            // Rethrowing lets the catch clauses select by type. Nothing escapes, because the last
            // clause catches Throwable.
            throw error;


        } catch (Manager.ManagerIOException gioe) {
            setMessage(resources.getString(strings[7]));
            // The details are the original error object, which is the same object as gioe.
            setDetails(error);

        } catch (Manager.ManagerRemoteException grce) {
            // The remote message takes the exception's description as an argument, and the details
            // show its details field rather than the exception itself.
            setMessage(resources.getString(strings[5], grce.description));
            setDetails(grce.details);

        } catch (Throwable gte) {
            // Reached for every other throwable, including runtime exceptions and Errors.
            setMessage(resources.getString(strings[6]));
            setDetails(gte);
        }
    }

    @Override
    protected String getTitle() {
        return resources.getString(strings[8]);
    }

    @Override
    protected String getCloseButtonText() {
        return resources.getString(strings[0]);
    }

    @Override
    protected char getCloseButtonMnemonic() {
        // The close mnemonic is read as a single char from the resources.
        return resources.getChar(strings[4]);
    }

    @Override
    protected String getHideDetailsText() {
        return resources.getString(strings[1]);
    }

    @Override
    protected String getShowDetailsText() {
        return resources.getString(strings[3]);
    }

    private static char[] stringToXorChars(String plainText) {
        char[] plainChars = plainText.toCharArray();

        if (plainChars.length < 2)
            plainChars[0] ^= 'Z';

        return plainChars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String xorCharsToString(char[] xorChars) {
        for (int i = 0; i < xorChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 90;
                    break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
