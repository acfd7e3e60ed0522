/*
 * Runs a PasswordEntryDialog as a PGP key-ring import. start stores the listener, the keystore
 * passphrase and the user ids already taken, then resets and shows the dialog. OK reads the first
 * PGP object in the named file, armored or binary. A public ring goes straight to the listener; a
 * secret ring is first re-encrypted from the typed password to the stored passphrase. Read
 * failures, failed re-encryption and other objects each show a KeyFileDialogs2 message without
 * closing the dialog. Cancel closes and reports onCancelled; Browse asks KeyFileDialogs2 for a
 * file, and the chosen path arrives through onFileChosen.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;

/**
 * Imports a PGP key ring from a file: the dialog asks for the file and, for a secret key ring, its
 * password; a secret key ring is stored under the keystore's own passphrase. The key ring goes to a
 * KeyRingListener under the first user id of its master key.
 */
public class KeyImportController2 implements KeyManagerListener2, KeyFileActions {

    /**
     * Bouncy Castle's provider name, used by copyWithNewPassword; the provider must be registered
     * with the JCA for the lookup to succeed.
     */
    private static final String PROVIDER = "BC";

    private final PasswordEntryDialog dialog;
    private final KeyFileDialogs2 fileDialogs;
    private KeyRingListener listener;
    /**
     * Stores the array it was given, not a copy; secret rings are re-encrypted under this
     * passphrase.
     */
    private char[] passphrase;
    /**
     * User ids already in use; userIdOf numbers a new id until it matches none of them.
     */
    private Collection<String> existingIds;

    public static KeyImportController2 create(Component parent, ClipboardMenuController clipboardController) {
        PasswordEntryDialog dialog = new PasswordEntryDialog(parent, clipboardController);
        // The file dialogs are built on the password dialog's own window, so their messages appear
        // over it.
        return new KeyImportController2(dialog, new KeyFileDialogs2(dialog.getDialog()));
    }

    public KeyImportController2(PasswordEntryDialog dialog, KeyFileDialogs2 fileDialogs) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(fileDialogs);
        this.fileDialogs = fileDialogs;
    }

    public void start(KeyRingListener listener, char[] passphrase, Collection<String> existingIds) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(passphrase);
        this.passphrase = passphrase;
        Parameters.assertNotNull(existingIds);
        this.existingIds = existingIds;
        dialog.reset();
        dialog.show(this);
    }

    /** OK: reads the key ring of the file. */
    public void onCreate(PasswordEntryDialog source) {
        Object keyRing;
        // Any exception from opening, decoding or parsing ends in the read-error message. This
        // includes an empty or null name, since FileInputStream throws on either.
        try {
            keyRing = readKeyRing(dialog.getName());
        } catch (Exception e) {
            fileDialogs.showReadError(this);
            return;
        }
        // Only the first object in the stream is inspected. Any other first object, or null from
        // an empty stream, falls through to the file-error branch.
        if (keyRing instanceof PGPPublicKeyRing) {
            PGPPublicKeyRing publicKeyRing = (PGPPublicKeyRing) keyRing;
            dialog.close();
            // Closes first, then reports. The user id comes from the ring's master public key.
            listener.onPublicKeyImported(this, userIdOf(publicKeyRing.getPublicKey().getUserIDs()), publicKeyRing);
        } else if (keyRing instanceof PGPSecretKeyRing) {
            try {
                // Decrypts with the typed password and re-encrypts under the keystore passphrase,
                // using CAST5 and a fresh SecureRandom. A wrong password makes this throw.
                PGPSecretKeyRing secretKeyRing = PGPSecretKeyRing.copyWithNewPassword((PGPSecretKeyRing) keyRing,
                    dialog.getPassword().toCharArray(), passphrase, PGPEncryptedData.CAST5, new SecureRandom(), PROVIDER);
                dialog.close();
                listener.onSecretKeyImported(this, userIdOf(secretKeyRing.getPublicKey().getUserIDs()), secretKeyRing);
            } catch (Exception e) {
                // Any failure of the re-encryption lands here, leaving the dialog open for another
                // try.
                fileDialogs.showCancelled(this);
            }
        } else {
            fileDialogs.showFileError(this);
        }
    }

    /** Cancel. */
    public void onUpdate(PasswordEntryDialog source) {
        // Closes before reporting, so the listener already sees a closed dialog.
        dialog.close();
        listener.onCancelled(this);
    }

    /** Browse. */
    public void onDelete(PasswordEntryDialog source) {
        fileDialogs.chooseKeyFile(this);
    }

    public void onFileChosen(String path) {
        // Fills the dialog's name field, which onCreate later reads as the file path.
        dialog.setName(path);
    }

    /**
     * These file-dialog outcomes need no action; the password dialog stays as it is.
     */
    public void onDismissed() {
    }

    public void onAcknowledged() {
    }

    public void onConfirmed() {
    }

    public void onRejected() {
    }

    private Object readKeyRing(String file) throws Exception {
        // Declared outside the try so the finally block can close the outermost stream opened so
        // far. The decoder stream wraps the file stream, so closing it closes the file too.
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            in = PGPUtil.getDecoderStream(in);
            // Returns only the first object, fully parsed before finally closes the stream.
            return new PGPObjectFactory(in).nextObject();
        } finally {
            IOTools.close(in);
        }
    }

    private String userIdOf(Iterator userIds) {
        // A master key with no user id yields the empty string, which is then numbered like any
        // other id.
        String userId = userIds.hasNext() ? String.valueOf(userIds.next()) : "";
        String candidate = userId;
        // Example: with "alice" and "alice (2)" already taken, the loop tries "alice", then "alice
        // (2)", and returns "alice (3)".
        for (int i = 2; existingIds.contains(candidate); i++) {
            candidate = userId + " (" + i + ")";
        }
        return candidate;
    }
}
