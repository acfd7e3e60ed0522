/*
 * Runs the key import dialog. start stores the target view and the existing aliases, clears the
 * KeyImportContext and shows it, and the controller then answers the context's callbacks. Adding
 * opens a file chooser through KeyMessageDialogs, and the value passed back to onAliasChosen
 * becomes the key source. Updating validates the input and asks KeyLoader to load the key, and
 * onKeyLoaded hands the result to the view. start must run before any callback, because the
 * callbacks use the view and aliases it sets.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collection;

public class KeyImportController implements KeyOperationListener, KeyLoadListener, AliasActionListener {

    /**
     * Owns the dialog fields that are read for the alias and key source; create also parents the
     * loader and the message dialogs on its dialog.
     */
    private final KeyImportContext context;
    private final KeyLoader keyLoader;
    private final KeyMessageDialogs certificateLoader;

    private KeyImportView view;
    /**
     * Names already in use, checked against the typed alias so that an import cannot reuse a name.
     */
    private Collection<String> aliases;

    /**
     * The context is built first because both the loader and the message dialogs need its dialog
     * as their parent.
     */
    public static KeyImportController create(Component component, ClipboardMenuController clipboardMenu) {
        KeyImportContext context = new KeyImportContext(component, clipboardMenu);
        return new KeyImportController(context, KeyLoader.create(context.getDialog()), new KeyMessageDialogs(context.getDialog()));
    }

    public KeyImportController(KeyImportContext context, KeyLoader keyLoader, KeyMessageDialogs certificateLoader) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(keyLoader);
        this.keyLoader = keyLoader;
        Parameters.assertNotNull(certificateLoader);
        this.certificateLoader = certificateLoader;
    }

    public void start(KeyImportView view, Collection<String> aliases) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(aliases);
        this.aliases = aliases;
        
        context.clearFields();
        context.show(this);
    }

    public void onAdded(KeyImportContext context) {
        certificateLoader.chooseKeyFile(this);
    }

    /**
     * Validation stops at the first failure and load is then skipped. Each exception type leads to
     * its own KeyMessageDialogs method, and only the duplicate-name case passes the alias along.
     */
    public void onUpdated(KeyImportContext context) {
        try {
            validateInput();
            keyLoader.load(this, this.context.getKeySource());
        } catch(BlankValueException e) {
            certificateLoader.showImportSuccess(this);
        } catch (KeyManagerException2 e) {
            certificateLoader.showDuplicateKey(this, this.context.getAlias());
        } catch (DuplicateValueException e) {
            certificateLoader.showInvalidKey(this);
        }
    }

    /**
     * The context is closed before the view is told, so the view sees the editor already gone.
     */
    public void onDeleted(KeyImportContext context) {
        this.context.close();
        view.onEditorClosed(this);
    }

    /**
     * Anything that is not a PublicKey is cast to Certificate, so a key of any other type throws
     * ClassCastException. When abortAfterFirst is set, a PublicKey goes on to that cast as well.
     */
    public void onKeyLoaded(KeyLoader keyLoader, Object key) {
        this.context.close();
        if (key instanceof PublicKey) {
            view.putPublicKey(this, this.context.getAlias(), (PublicKey) key);
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }
        view.putCertificate(this, this.context.getAlias(), (Certificate) key);
    }

    public void onLoading(KeyLoader keyLoader) {
    }

    public void onAliasChosen(String alias) {
        this.context.setKeySource(alias);
    }

    public void onDismissed() {
    }

    public void onConfirmed() {
    }

    /**
     * The order is fixed: blank alias, then alias already used, then empty key source. If an alias
     * is blank and the source is empty, only the blank-alias error is raised.
     */
    private void validateInput() throws BlankValueException, KeyManagerException2, DuplicateValueException {
        checkNameNotBlank();
        checkNameUnique();
        checkValueNotEmpty();
    }

    private void checkNameNotBlank() throws BlankValueException {
        // Trimming means an alias made only of spaces counts as blank: "   " trims to a length of
        // 0.
        if (this.context.getAlias().trim().length() == 0) {
            throw new BlankValueException(null);
        }
    }

    private void checkNameUnique() throws KeyManagerException2 {
        // Uses Collection.contains, so "Key" and "key" count as different names.
        if (this.aliases.contains(this.context.getAlias())) {
            throw new KeyManagerException2(null);
        }
    }

    private void checkValueNotEmpty() throws DuplicateValueException {
        // Unlike the alias, the source is not trimmed, so a source of only spaces passes this
        // check.
        if (this.context.getKeySource().length() == 0) {
            throw new DuplicateValueException(null);
        }
    }
}
