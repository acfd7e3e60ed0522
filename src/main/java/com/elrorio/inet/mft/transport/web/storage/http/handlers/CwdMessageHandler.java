/*
 * Handles the web storage requests to change the current directory and to move up to the parent
 * directory. On a connection event it registers itself on the connection for both message types,
 * storing each message class under a key from messageKeys. Each request asks operationService to
 * change the session's directory and records any failure as an error key on the message's result.
 * The list view is rendered and the message marked handled in every case, so the page is redrawn
 * even when the change fails.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CdupMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.InvalidRequestException;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsException;

public class CwdMessageHandler extends AbstractMessageHandler implements CdupMsg.Handler, CwdMsg.Handler {

    /**
     * Keys are used by position: 0 and 1 name connection attributes, and 2 to 4 are the error keys
     * chosen in changeDirectory.
     */
    private static final String[] messageKeys = {decodeKey(toXorChars("")),
            decodeKey(toXorChars("")), decodeKey(toXorChars("")),
            decodeKey(toXorChars("")), decodeKey(toXorChars(""))};

    public CwdMessageHandler(ServerContext config) {
        super(config);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext connection = event.getConnectionContext();
        connection.setAttribute(messageKeys[1], CwdMsg.class);
        connection.bind(CwdMsg.class, this);

        connection.setAttribute(messageKeys[0], CdupMsg.class);
        connection.bind(CdupMsg.class, this);
    }

    public void handle(CdupMsg msg) {
        // parentDirName takes no argument, so every CdupMsg passes the same parent name. Unlike
        // CwdMsg, no validator runs first.
        String path = PathUtils.parentDirName();
        OperationContext oc = getOperationContext(msg.getSession());
        ResponseResult result = msg.getResult();
        changeDirectory(path, oc, result);
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(CwdMsg msg) {
        StorageValidator validator = new StorageValidator();
        // A message that fails validation leaves the directory unchanged, but the list view below
        // is still rendered and the message still marked handled.
        if (msg.isValid(validator)) {
            String path = msg.getPath();
            OperationContext oc = getOperationContext(msg.getSession());
            ResponseResult result = msg.getResult();
            changeDirectory(path, oc, result);
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Every failure is caught here, down to Throwable, so callers always go on to render. The
     * first matching catch wins, and anything not caught earlier maps to index 4.
     */
    private void changeDirectory(String path, OperationContext oc, ResponseResult result) {
        try {
            operationService.changeDirectory(oc, path);
        } catch (InvalidRequestException ex) {
            result.setErrorKey(messageKeys[3]);
        } catch (VfsException ex) {
            result.setErrorKey(messageKeys[2]);
        } catch (Throwable e) {
            result.setErrorKey(messageKeys[4]);
        }
    }

    // obfuscating constants below

    private static char[] toXorChars(String k) {
        // Copies the key into a char array. A one-character input also has its only char XORed
        // with 32 before decodeKey runs.
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 32;
        }
        return chars;
    }

    private static String decodeKey(char[] chars) {
        char[] buf = chars;
        // XORs each char with a mask picked by its position mod 5. For example, position 7 gives 7
        // % 5 = 2, so the mask is 95.
        for (int i = 0, n = buf.length; i < n; i++) {
            buf[i] ^= (char) (i % 5 == 0
                    ? 77 : (i % 5 == 1
                    ? 111 : (i % 5 == 2
                    ? 95 : (i % 5 == 3
                    ? 42 : 32))));
        }
        // Interning makes equal decoded keys share one String instance.
        return new String(buf).intern();
    }
}
