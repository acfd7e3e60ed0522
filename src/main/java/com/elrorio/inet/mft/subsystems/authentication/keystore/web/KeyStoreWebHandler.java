/*
 * Handles the keystore web requests for an account. On registration it binds seven request types
 * to this one handler object. The handler then generates RSA-style or PGP key pairs, takes
 * uploaded public keys and key rings, streams a held private key back, and unsecures the two
 * stored key files. Files live in the connection's virtual file tree, which is found through
 * OperationContextRegistry. Outcomes are reported by setting a success or error key on the
 * request's ResponseResult rather than by throwing. The static skipRender flag and
 * AbstractEvent.breakRequested are shared between handle(HandlerEvent),
 * handle(KeystoreListRequest) and handle(KeystoreUploadRequest).
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.mft.subsystems.authentication.keystore.KeyRingFactory;
import com.elrorio.inet.mft.subsystems.authentication.keystore.PgpKeyRingTools;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NoContentView;
import com.elrorio.inet.vfs.FileSystemLockException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.logging.Level;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeyStoreWebHandler extends AccountMessageHandler implements ViewKeyHandler, DeleteKeyHandler,
		ExportKeyHandler, UploadKeyFileHandler, ConvertKeyHandler, GenerateKeyHandler, ImportKeyHandler {

    /**
     * Static and mutable, so the value is shared by every handler instance and every connection.
     * It is read at entry by several handle methods.
     */
    public static boolean skipRender = false;

    /**
     * Thirty-eight strings built at class load, indexed by position. The index used at each call
     * site selects an attribute name, view path, form id, message key, provider or file name, so
     * reordering entries changes behaviour everywhere.
     */
    private static final String[] LABELS = { decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    public void handle(HandlerEvent event) {
        // skipRender is captured before registration, so the check below uses the value seen at
        // entry.
        final boolean __defaultFlag = skipRender;

        ConnectionContext ctx = event.getConnectionContext();

        // Each request type is stored under its own attribute name and bound to this handler. This
        // routes all seven requests back to the handle overloads below.
        ctx.setAttribute(LABELS[30], KeystoreListRequest.class);
        ctx.bind(KeystoreListRequest.class, this);

        ctx.setAttribute(LABELS[34], KeystoreCertificateRequest.class);
        ctx.bind(KeystoreCertificateRequest.class, this);

        ctx.setAttribute(LABELS[32], KeystoreImportRequest.class);
        ctx.bind(KeystoreImportRequest.class, this);

        ctx.setAttribute(LABELS[31], UploadKeyFileRequest.class);
        ctx.bind(UploadKeyFileRequest.class, this);

        ctx.setAttribute(LABELS[33], KeystoreUploadRequest.class);
        ctx.bind(KeystoreUploadRequest.class, this);

        ctx.setAttribute(LABELS[35], DeleteFileEvent.class);
        ctx.bind(DeleteFileEvent.class, this);

        ctx.setAttribute(LABELS[29], DeleteKeyStoreEvent.class);
        ctx.bind(DeleteKeyStoreEvent.class, this);

        // When skipRender was already set, breakRequested is bumped once per registration.
        // handle(KeystoreUploadRequest) later reads it.
        if (__defaultFlag) {
            AbstractEvent.breakRequested++;
        }
    }

    public void handle(KeystoreListRequest request) {
        ViewHelper helper = createViewHelper(request);

        View view;
        // Only a validated request with skipRender false gets the private key bytes. Both an
        // invalid request and skipRender true fall through to the empty NoContentView.
        if (request.validate(new KeystoreFormValidator(helper))) {
            // The view takes the helper's private key data before clearPrivateKeyData runs.
            // Swapping these steps would hand the view whatever the helper holds after clearing.
            view = new PrivateKeyView(helper.getPrivateKeyData());
            if (!skipRender) {
                helper.clearPrivateKeyData();
                view.render(request.getRequest(), request.getResponse());
                request.setHandled();
                return;
            }
        }

        view = new NoContentView();
        // The stored private key data is cleared on this path as well, so nothing is left in the
        // helper whether or not the key was sent.
        helper.clearPrivateKeyData();
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    public void handle(KeystoreCertificateRequest request) {
        // A KeystoreFormController is filled with error and success views, a form id and a
        // listener, then processed with a fresh ViewHelper. The listener does the actual key work.
        // The three handlers that follow repeat this pattern with other LABELS entries and
        // listeners.
        KeystoreFormController controller = new KeystoreFormController(this);

        controller.errorView = new JstlView(LABELS[22]);

        controller.successView = new JstlView(LABELS[36]);

        controller.formId = LABELS[37];

        controller.handler = new ClearAndDeleteKeyListener(this);

        // process runs before setHandled, so the request is marked handled only after the
        // controller has returned.
        controller.process(request, createViewHelper(request));

        request.setHandled();
    }

    public void handle(KeystoreImportRequest request) {
        KeystoreFormController controller = new KeystoreFormController(this);

        controller.errorView = new JstlView(LABELS[22]);

        controller.successView = new JstlView(LABELS[24]);

        controller.formId = LABELS[23];

        controller.handler = new ClearAndExportKeyListener(this);

        controller.process(request, createViewHelper(request));

        request.setHandled();
    }

    public void handle(UploadKeyFileRequest request) {
        KeystoreFormController controller = new KeystoreFormController(this);

        controller.errorView = new JstlView(LABELS[5]);

        controller.successView = new JstlView(LABELS[6]);

        controller.formId = LABELS[7];
        controller.handler = new KeystoreHandlerAdapter(this);
        controller.process(request, createViewHelper(request));
        request.setHandled();
    }

    public void handle(KeystoreUploadRequest request) {
        // skipRender is captured at entry. If breakRequested is non-zero after processing,
        // skipRender is set to the opposite of that entry value. For example, false at entry with
        // breakRequested 1 leaves skipRender true for later requests.
        final boolean __defaultFlag = skipRender;

        KeystoreFormController controller = new KeystoreFormController(this);

        controller.errorView = new JstlView(LABELS[20]);

        controller.successView = new JstlView(LABELS[19]);

        controller.formId = LABELS[18];

        controller.handler = new ImportKeyStoreCallback(this);

        controller.process(request, createViewHelper(request));

        request.setHandled();

        if (AbstractEvent.breakRequested != 0) {
            skipRender = !__defaultFlag;
        }
    }

    public void handle(DeleteFileEvent request) {
        final ResponseResult result = request.getResult();
        final ViewHelper helper = createViewHelper(request);
        // Private key data is cleared before validation, so a held key is discarded even when
        // validation fails.
        helper.clearPrivateKeyData();

        if (request.validate(new KeystoreFormValidator(helper))) {
            deleteFile(request, result);
        }

        // The result view renders whether or not validation passed. The ResponseResult then
        // carries either the validator's outcome or deleteFile's success or error key.
        createResultView(request).render(request.getRequest(), request.getResponse());

        request.setHandled();
    }

    public void handle(DeleteKeyStoreEvent request) {
        final ResponseResult result = request.getResult();
        final ViewHelper helper = createViewHelper(request);
        // As with DeleteFileEvent, the helper is cleared first and the result view is always
        // rendered. Only the target file differs.
        helper.clearPrivateKeyData();

        if (request.validate(new KeystoreFormValidator(helper))) {
            deleteKeyStoreFile(request, result);
        }

        createResultView(request).render(request.getRequest(), request.getResponse());

        request.setHandled();
    }

    private ViewHelper createViewHelper(AbstractKeystoreRequest request) {
        return new ViewHelper(request.getRequestContext());
    }

    private View createResultView(AbstractKeystoreRequest<? extends KeystoreFormValidator<?>> request) {
        // The ResponseResult is attached to the LABELS[21] resource view, so both delete handlers
        // share one response page.
        return new InternalResourceView(LABELS[21]).addObject(request.getResult());
    }

    void generateKeyPair(KeystoreCertificateRequest request, ViewHelper helper, ResponseResult result) {
        try {
            // getKeystorePath supplies the algorithm name, and LABELS[1] names the security
            // provider. An unknown algorithm or provider lands in the catch below as an error key.
            KeyPairGenerator generator = KeyPairGenerator.getInstance(request.getKeystorePath(), LABELS[1]);
            generator.initialize(request.getKeySize(), new SecureRandom());

            KeyPair keyPair = generator.generateKeyPair();

            // The public half goes to the keystore file, created on demand, and the private half
            // stays in the helper for a later download. The success key is set only after both
            // steps complete.
            writePublicKey(keyPair.getPublic(), resolveFileSystem(request.getSession()));
            helper.storePrivateKey(keyPair, request.getAlgorithm(), request.getPassword());

            result.setSuccessKey(LABELS[0]);
        } catch (Throwable e) {
            result.setErrorKey(LABELS[2]);
            logger.log(Level.WARNING, e.toString(), e);
        }
    }

    void generatePgpKeyPair(KeystoreImportRequest request, ViewHelper helper, ResponseResult result) {
        try {
            PGPSecretKeyRing generator =
                    KeyRingFactory.forAlgorithm(request.getKeystoreType()).generateSecretKeyRing(request.getIndex(), request.getFullPath());

            // Only the public key ring derived from the secret ring is written to the LABELS[17]
            // file. The secret ring itself is held in the helper with the password.
            writeSecretKeyRing(generator, resolveFileSystem(request.getSession()));
            helper.storePrivateKey(generator, request.getPassword());

            result.setSuccessKey(LABELS[9]);
        } catch (Throwable e) {
            result.setErrorKey(LABELS[8]);
            logger.log(Level.WARNING, e.toString(), e);
        }
    }

    void storePublicKey(UploadKeyFileRequest request, ViewHelper helper, ResponseResult result) {
        try {
            // The uploaded bytes are parsed in the requested key format, and the resulting key
            // overwrites the keystore file from offset 0. Parse and write failures both become
            // LABELS[4].
            writePublicKey(helper.readPublicKey(request.getKeyFormat(), request.getUploadedFile().getBytes()),
                    resolveFileSystem(request.getSession()));
            result.setSuccessKey(LABELS[3]);
        } catch (Throwable e) {
            result.setErrorKey(LABELS[4]);
            logger.log(Level.WARNING, e.getMessage(), e);
        }
    }

    void importKeyStore(final KeystoreUploadRequest request, final ResponseResult result) {
        OutputStream outStream = null;
        try {
            // The upload is parsed as a PGP public key ring and written to the LABELS[17] file.
            // Any failure sets LABELS[15] and logs the message.
            PGPPublicKeyRing publicKeyRing = PgpKeyRingTools.readPublicKeyRing(request.getUploadedFile().getInputStream());
            writePublicKeyRing(publicKeyRing, resolveFileSystem(request.getSession()));
            result.setSuccessKey(LABELS[16]);
        } catch (Throwable e) {
            result.setErrorKey(LABELS[15]);
            logger.log(Level.WARNING, e.getMessage(), e);
        } finally {
            IOTools.close(outStream);
        }
    }

    private void deleteFile(final DeleteFileEvent request, final ResponseResult result) {
        try {
            // Resolving with create false leaves the file as found. An unreadable file is then
            // reported through FileNotFoundException.
            final VirtualFile keyStoreFile = resolveKeyStoreFile(resolveFileSystem(request.getSession()), false);
            if (keyStoreFile.isReadable()) {
                keyStoreFile.setSecured(false);
                result.setSuccessKey(LABELS[27]);
            } else {
                // Thrown only to reach the catch just below, which maps it to LABELS[26] and logs
                // LABELS[28] without a stack trace. Other exceptions get LABELS[25] with a trace.
                throw new FileNotFoundException(keyStoreFile.getPath());
            }
        } catch (FileNotFoundException e) {
            result.setErrorKey(LABELS[26]);
            logger.warning(LABELS[28]);
        } catch (Exception e) {
            result.setErrorKey(LABELS[25]);
            logger.log(Level.WARNING, e.getMessage(), e);
        }
    }

    private void deleteKeyStoreFile(DeleteKeyStoreEvent request, ResponseResult result) {
        try {
            // Same flow as deleteFile but on the LABELS[17] file, with message keys 12, 11, 13 and
            // 10.
            final VirtualFile file = resolveFile(resolveFileSystem(request.getSession()), false);
            if (file.isReadable()) {
                file.setSecured(false);
                result.setSuccessKey(LABELS[12]);
            } else {
                throw new FileNotFoundException(file.getPath());
            }
        } catch (FileNotFoundException e) {
            result.setErrorKey(LABELS[11]);
            logger.warning(LABELS[13]);
        } catch (Exception e) {
            result.setErrorKey(LABELS[10]);
            logger.log(Level.WARNING, e.getMessage(), e);
        }
    }

    private VirtualFileTree resolveFileSystem(ConnectionContext ctx) {
        // The operation context is looked up per connection, so each session resolves its own file
        // tree. A registry value of another type fails the cast.
        OperationContext opCtx = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(ctx);
        return opCtx.fileTree;
    }

    private void writePublicKey(PublicKey publicKey, final VirtualFileTree fileTree) throws IOException,
            FileSystemLockException {
        OutputStream outStream = null;
        try {
            // With create true the file's parent is handled by resolveNamedFile first. The stream
            // starts at offset 0, and finally closes it even if the write throws.
            outStream = resolveKeyStoreFile(fileTree, true).openOutputStream(0L);
            outStream.write(publicKey.getEncoded());
        } finally {
            IOTools.close(outStream);
        }
    }

    private void writePublicKeyRing(final PGPPublicKeyRing publicKeyRing, VirtualFileTree fileTree) throws Exception {
        OutputStream outStream = null;
        try {
            outStream = resolveFile(fileTree, true).openOutputStream(0L);
            PgpKeyRingTools.writePublicKeyRing(publicKeyRing, outStream);
        } finally {
            IOTools.close(outStream);
        }
    }

    private void writeSecretKeyRing(final PGPSecretKeyRing secretKeyRing, VirtualFileTree fileTree) throws Exception {
        OutputStream outStream = null;
        try {
            outStream = resolveFile(fileTree, true).openOutputStream(0L);
            PgpKeyRingTools.writeDerivedPublicKeyRing(secretKeyRing, outStream);
        } finally {
            IOTools.close(outStream);
        }
    }

    private VirtualFile resolveKeyStoreFile(VirtualFileTree virtualFileTree, boolean create) throws FileSystemLockException,
            IOException {
        return resolveNamedFile(LABELS[14], virtualFileTree, create);
    }

    private VirtualFile resolveFile(VirtualFileTree virtualFileTree, boolean create) throws FileSystemLockException,
            IOException {
        return resolveNamedFile(LABELS[17], virtualFileTree, create);
    }

    private VirtualFile resolveNamedFile(String name, VirtualFileTree virtualFileTree, boolean create)
            throws FileSystemLockException, IOException {
        // The file handle is returned whether or not it is readable. When create is false the
        // parent step is skipped, so callers must check isReadable themselves.
        VirtualFile keyStoreFile = virtualFileTree.getFile(name);
        if (!keyStoreFile.isReadable() && create) {
            VirtualFile parent = virtualFileTree.getFile(PathUtils.parentPath(keyStoreFile.getPath()));
            if (!parent.isReadable()) {
                parent.delete(); // creates the directory
            }
        }
        return keyStoreFile;
    }

    /**
     * For arrays shorter than two chars, the first char is XORed with a fixed constant. Longer
     * arrays come back unchanged.
     */
    private static char[] prepareChars(String chars) {
        char[] utfChars = chars.toCharArray();
        if (utfChars.length < 2) {
            utfChars[0] ^= 0x000007C;
        }
        return utfChars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(char [] str) {
        // Each char is XORed in place with one of five constants chosen by its index modulo 5. For
        // example, index 6 gives 6 % 5 = 1 and uses the second constant. The result is interned.
        int i = 0, length = str.length;
        for (; (length = str.length) > i; i++) {
            switch (i % 5)  {
              	case 0:
                    str[i] = (char)(str[i] ^ 0x0000002d);
                    break;
                case 1:
                	str[i] = (char)(str[i] ^ 0x0000006e);
                	break;
                case 2:
                	str[i] = (char)(str[i] ^ 0x00000004);
                	break;
                case 3:
                    str[i] = (char)(str[i] ^ 0x00000018);
                    break;
                default:
                	str[i] = (char)(str[i] ^ 0x0000007c);
            }
        }
        return new String(str).intern();
    }
}
