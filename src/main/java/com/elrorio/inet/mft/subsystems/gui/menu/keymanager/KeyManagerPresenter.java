/*
 * Drives a key creation form. start stores the result listener, the passphrase and the user ids
 * already in use, then resets the view, fills its type and size choices and opens it with this
 * presenter as listener. submit builds a user id from the name and an optional email, rejects a
 * blank name or an id already present, and otherwise hands the request to PgpKeyGenerationTask.
 * When generation finishes, onSecretKeyAdded closes the view and passes the new secret key ring to
 * the stored listener. start must therefore run before submit.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeyManagerPresenter implements KeyManagerViewListener, PgpSecretKeyListener, KeyActionHandler3 {
    /**
     * Offered key sizes, 1024 and 2048, which are passed to the generator unchanged as its key
     * size.
     */
    private static final Integer[] keySizes;
    /**
     * Two decoded type names shown as the key type choices. PgpKeyGenerationTask compares the
     * chosen one, ignoring case, to pick its generation path.
     */
    private static final String[] reservedNames;
    private final KeyManagerContext view;
    private final PgpKeyGenerationTask keyGenerator;
    private final KeyErrorPresenter errorPresenter;
    private KeyCommandListener resultListener;
    /**
     * Kept by reference from start and handed to each generation; this class makes no copy.
     */
    private char[] passphrase;
    /**
     * Checked with contains against the full formatted id, so a match needs both name and email to
     * agree.
     */
    private Collection<String> existingUserIds;
    /**
     * Decoded format that receives the name and then the email in submit.
     */
    private static final String duplicateMessageFormat = decode(toChars(""));

    static {
        keySizes = new Integer[]{1024, 2048};
        reservedNames = new String[]{decode(toChars("")), decode(toChars(""))};
    }

    /**
     * Builds the context first, so that the generator's busy dialog and the error presenter both
     * use its component as their parent.
     */
    public static KeyManagerPresenter create(Component parent, ClipboardMenuController clipboardController) {
        KeyManagerContext managerContext = new KeyManagerContext(parent, clipboardController);
        return new KeyManagerPresenter(managerContext, PgpKeyGenerationTask.create(managerContext.getComponent()), new KeyErrorPresenter(managerContext.getComponent()));
    }

    public KeyManagerPresenter(KeyManagerContext view, PgpKeyGenerationTask keyGenerator, KeyErrorPresenter errorPresenter) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(keyGenerator);
        this.keyGenerator = keyGenerator;
        Parameters.assertNotNull(errorPresenter);
        this.errorPresenter = errorPresenter;
    }

    /**
     * Must run before submit, because submit and onSecretKeyAdded read the listener, passphrase
     * and ids stored here.
     */
    public void start(KeyCommandListener listener, char[] passphrase, Collection<String> existingUserIds) {

        Parameters.assertNotNull(listener);
        resultListener = listener;

        Parameters.assertNotNull(passphrase);
        this.passphrase = passphrase;

        Parameters.assertNotNull(existingUserIds);
        this.existingUserIds = existingUserIds;

        view.reset();
        view.setKeyTypes(reservedNames);
        view.setKeySizes(keySizes);
        view.open(this);

    }

    public void submit(KeyManagerContext context) {

        String name = view.getUserName();
        String email = view.getEmail();
        String fullUserId;
        // An empty email leaves the id as the bare name. A non-empty email is combined with the
        // name through duplicateMessageFormat.
        if (email.length() > 0) {
            fullUserId = String.format(duplicateMessageFormat, name, email);
        } else {
            fullUserId = name;
        }

        try {

            // Validation runs first, so a rejected id never reaches the generator.
            validateUserId(fullUserId);
            keyGenerator.startGeneration(this, fullUserId, view.getKeyType(), view.getKeySize(), passphrase);

        } catch (EmptyUserIdException e) {

            // Neither error path closes the view or starts generation.
            errorPresenter.showEmptyUserIdError(this);

        } catch (OperationException e) {

            // Here OperationException means the formatted id is already in existingUserIds.
            errorPresenter.showDuplicateUserIdError(this, fullUserId);

        }

    }

    public void cancel(KeyManagerContext context) {

        view.close();

    }

    /**
     * Closes the form before notifying, then forwards the id and ring that the task produced.
     */
    public void onSecretKeyAdded(PgpKeyGenerationTask source, String userId, PGPSecretKeyRing secretKeyRing) {

        view.close();

        resultListener.onExportedSecretKeyRing(this, userId, secretKeyRing);

    }

    /**
     * Called by the task after a cancellation or after its error dialog closes; this presenter
     * does nothing then.
     */
    public void onSecretKeyDone(PgpKeyGenerationTask source) {

    }

    public void execute() {

    }

    private void validateUserId(String userId) throws EmptyUserIdException, OperationException {

        checkUserIdNotEmpty();
        checkUserIdUnique(userId);

    }

    private void checkUserIdNotEmpty() throws EmptyUserIdException {

        // Checks the raw name from the view, not the formatted id. A name of only whitespace
        // counts as blank even when an email is given.
        if (view.getUserName().trim().length() == 0) {
            throw new EmptyUserIdException(null);
        }

    }

    private void checkUserIdUnique(String userId) throws OperationException {

        if (existingUserIds.contains(userId)) {
            throw new OperationException(null);
        }

    }

    /**
     * For a one-character literal, the extra mask of 5 combines with decode's key of 19 at
     * position 0, giving a net mask of 19 ^ 5 = 22.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        // The key cycles by position modulo 5 through 19, 48, 23, 69 and 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
