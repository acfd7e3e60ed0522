/*
 * Checks keystore form submissions and records problems in a ResponseResult as message keys taken
 * from a fixed table. Most form checks first confirm through the ViewHelper that the submitted
 * form id is an original form, and they stop early if it is not. Field checks then add errors
 * through Util assertions. The certificate form also checks the keystore for an alias conflict,
 * and only when every earlier check has passed.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;

import java.util.Arrays;

class KeystoreFormValidator<T extends AbstractKeystoreRequest> implements Validator<T> {

    private final ViewHelper helper;

    KeystoreFormValidator(ViewHelper helper) {
        Assert.notNull(helper);
        this.helper = helper;
    }

    /**
     * The generic Validator entry point adds no checks. Callers must call the form-specific
     * methods below to get any validation.
     */
    @Override
    public void validate(AbstractKeystoreRequest command, ResponseResult result) {
    }

    /**
     * Requires private key data to be present and the helper's private key hash to equal the
     * submitted username. Both checks report the same message, so the user cannot tell which one
     * failed.
     */
    public void validatePrivateKeyForm(KeystoreListRequest command, ResponseResult result) {
        Util.assertNotNull(helper.getPrivateKeyData(),result, messages[8]);
        Util.assertIsTrue(helper.getPrivateKeyHash().equals(command.getUsername()), result, messages[8]);
    }

    public void validatePasswordForm(KeystoreCertificateRequest command, ResponseResult result) {
        // An unrecognised form id ends validation here, so field errors are never reported on top
        // of the form error.
        validateOriginalForm(command, result);
        if (result.isError()) {
            return;
        }
        // A key size of -1 is rejected, and the same message index is used for an index of -1 in
        // the certificate form.
        Util.assertIsTrue(command.getKeySize() != -1, result, messages[6]);
        Util.assertNotNull(command.getKeystorePath(), result, messages[3]);
        Util.assertNotNull(command.getAlgorithm(), result, messages[10]);
        // Arrays.equals compares the two password arrays element by element, and it also counts
        // two null arrays as equal.
        Util.assertIsTrue(Arrays.equals(command.getPassword(), command.getConfirmPassword()), result, messages[5]);
    }

    public void validateCertificateForm(KeystoreImportRequest command, ResponseResult result) {
        validateOriginalForm(command, result);
        if (result.isError()) {
            return;
        }
        Util.assertIsValid(command.getKeystorePath(), result, messages[4]);
        validateEmail(command.getAlias(), result, messages[7]);
        Util.assertIsTrue(command.getIndex() != -1, result, messages[6]);
        Util.assertNotNull(command.getKeystoreType(), result, messages[3]);
        Util.assertIsTrue(Arrays.equals(command.getPassword(), command.getConfirmPassword()), result, messages[5]);
        // The keystore lookup runs only if every field check passed, so an invalid form never
        // reaches the PGP keystore.
        if (result.isSuccess()) {
            validateAliasUnused(command.getFullPath(), result);
        }
    }

    public void validateKeyImportForm(UploadKeyFileRequest command, ResponseResult result) {
        validateOriginalForm(command, result);
        if (result.isError()) {
            return;
        }
        MultipartFile uploadedFile = command.getUploadedFile();
        // A missing upload and an empty upload are both rejected with one message.
        Util.assertIsTrue(uploadedFile != null && !uploadedFile.isEmpty(), result, messages[9]);
        Util.assertNotNull(command.getKeyFormat(), result, messages[10]);
    }

    public void validateFileUploadForm(KeystoreUploadRequest command, ResponseResult result) {
        validateOriginalForm(command, result);
        if (result.isError()) {
            return;
        }
        MultipartFile file = command.getUploadedFile();
        Util.assertIsTrue(file != null && !file.isEmpty(), result, messages[1]);
    }

    private void validateEmail(String email, ResponseResult result, String messageKey) {
        // An empty alias is accepted without any email check. Only a non-empty alias has to parse
        // as a valid email address.
        if (email.length() > 0) {
            EmailAddress emailAddress = new EmailAddress(email);
            Util.assertIsTrue(emailAddress.isValid(), result, messageKey);
        }
    }

    private void validateOriginalForm(BaseForm command, ResponseResult result) {
        // This is the gate every form-specific check except the private key form goes through
        // first. The callers' isError test depends on the text set here marking the result as
        // unsuccessful.
        if (!helper.isOriginalForm(command.getFormId())) {
            result.setText(messages[0], false);
        }
    }

    private void validateAliasUnused(String keyPath, ResponseResult result) {
        PgpKeystore keystore = helper.getPgpKeys();
        // The full key path must not already appear as either a public or a secret alias. On a
        // conflict, the path is passed as the argument of the error message.
        if (Arrays.asList(keystore.getPublicAliases()).contains(keyPath)
                || Arrays.asList(keystore.getSecretAliases()).contains(keyPath)) {
            result.setErrorKey(messages[2], keyPath);
        }
    }

    /**
     * Message keys are referenced by position throughout this class, so reordering the entries
     * changes which message each check reports.
     */
    private static final String[] messages = {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) {
            data[0] ^= 'q';
        }
        return data;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decrypt(char[] data) {
        for (int i = 0, dataLength = data.length; i < dataLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 113;
                    break;
            }
            data[i] ^= key;
        }
        return new String(data).intern();
    }
}
