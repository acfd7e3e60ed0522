/*
 * Checks the three docviewer messages before DocumentViewerMessageHandler acts on them. Problems
 * are written into the ResponseResult as an error key or error text instead of being thrown. The
 * generic validate dispatches on the message's runtime type. The typed overloads resolve the
 * requested path through the connection's OperationContext file system and accept only local files
 * that are readable and not writable. Error keys and texts come from the z array, built once when
 * the class loads.
 */
package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.mft.subsystems.RemoteFile;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.FileSystemLockException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;

class DocumentValidator implements Validator {

    private static final String[] z = {z(z("")), z(z("")),
            z(z("")), z(z(""))};

    @Override
    public void validate(WebMsg msg, ResponseResult responseResult) {
        // With shortCircuit false, each matching branch returns at once. With it true, control
        // falls through the later instanceof checks and ends at the IllegalArgumentException. A
        // message of none of the three types always throws.
        boolean shortCircuit = GetDocumentViewerMessage.shortCircuit;
        if (msg instanceof ConvertDocumentMessage) {
            validate((ConvertDocumentMessage) msg, responseResult);
            if (!shortCircuit) {
                return;
            }
        }
        if (msg instanceof GetDocumentMessage) {
            validate((GetDocumentMessage) msg, responseResult);
            if (!shortCircuit) {
                return;
            }
        }
        if (msg instanceof GetDocumentViewerMessage) {
            validate((GetDocumentViewerMessage) msg, responseResult);
            if (!shortCircuit) {
                return;
            }
        }
        throw new IllegalArgumentException();
    }

    public void validate(GetDocumentViewerMessage msg, ResponseResult responseResult) {
        // A remote file gets error key z[3]. A missing, unresolvable or otherwise invalid local
        // file gets z[2]. isValid also rejects remote files, so the first branch is what gives the
        // remote case its own key.
        VirtualFile file = resolveFile(msg.getFilename(), msg.getSession());

        if (isRemote(file)) {
            responseResult.setErrorKey(z[3]);
        } else if (!isValid(file)) {
            responseResult.setErrorKey(z[2]);
        }
    }

    public void validate(GetDocumentMessage msg, ResponseResult responseResult) {
        // Only checks that an id is present, using StringTools.isValidString. Whether a document
        // exists under that id is checked later by the handler.
        String logicalName = msg.getLogicalName();

        if (!StringTools.isValidString(logicalName)) {
            responseResult.setText(z[1], false);
        }
    }

    public void validate(ConvertDocumentMessage convertDocumentMessage, ResponseResult responseResult) {
        RequestContext context = convertDocumentMessage.getRequestContext();
        // Non-POST requests are rejected before any file lookup. The file check that follows
        // applies the same validity rule as the viewer request, and the two rejections set error
        // texts z[0] and z[1].
        if (!context.isPostMethod()) {
            responseResult.setText(z[0], false);
            return;
        }

        VirtualFile virtualFile = resolveFile(convertDocumentMessage.getFilename(), convertDocumentMessage.getSession());
        if (!isValid(virtualFile)) {
            responseResult.setText(z[1], false);
            return;
        }
    }

    private boolean isValid(VirtualFile file) {
        // The null check comes before the method calls, so a null file yields false. For example,
        // a read-only local file passes, while a readable and writable one fails.
        return !isRemote(file) && file != null && (file.isReadable() && !file.isWritable());
    }

    private boolean isRemote(VirtualFile file) {
        return file instanceof RemoteFile;
    }

    private VirtualFile resolveFile(String path, ConnectionContext connection) {
        // An invalid path string and a FileSystemLockException both map to null, which isValid
        // then treats as invalid.
        if (!StringTools.isValidString(path)) {
            return null;
        }

        try {
            OperationContext context = OperationContextRegistry.OPERATION_CONTEXT.get(connection);
            return context.fileSystem.resolvePath(path);
        } catch (FileSystemLockException e) {
            return null;
        }
    }

    /**
     * Copies the characters, and for one-character input also XORs the first character with 1.
     */
    private static char[] z(String s1) {
        char[] cs = s1.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 1;
        }
        return cs;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5 (2, 85, 5, 56, 1), then
     * interns the result.
     */
    private static String z(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 2;
                    break;
                case 1:
                    i2 = 85;
                    break;
                case 2:
                    i2 = 5;
                    break;
                case 3:
                    i2 = 56;
                    break;
                default:
                    i2 = 1;
                    break;
            }
            cs2[i1] = (char) (c ^ i2);
        }
        return new String(cs1).intern();
    }
}
