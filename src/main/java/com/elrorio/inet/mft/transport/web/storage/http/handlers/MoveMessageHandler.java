/*
 * Moves one or more storage entries into a destination directory. The connection event binds this
 * handler to MoveMsg. After validation, each source is renamed to the destination joined with its
 * base name. A success key naming the destination is then set, and the list view is rendered and
 * the message marked handled whatever happens.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MoveMsg;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;

public class MoveMessageHandler extends AbstractMessageHandler implements MoveMsg.Handler {

    /**
     * Position 0 names the connection attribute, 1 and 2 are the success keys for one and for
     * several sources, and 3 and 4 are error keys.
     */
    private final static String[] messageKeys = {decodeKey(toXorChars("")),
            decodeKey(toXorChars("")),
            decodeKey(toXorChars("")),decodeKey(toXorChars("")),
            decodeKey(toXorChars(""))};

    public MoveMessageHandler(ServerContext config) {
        super(config);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext ctx = event.getConnectionContext();
        ctx.setAttribute(messageKeys[0], MoveMsg.class);
        ctx.bind(MoveMsg.class, this);
    }

    public void handle(MoveMsg msg) {
        StorageValidator validator = new StorageValidator();
        if (msg.isValid(validator)) {
            String[] sources = msg.getSources();
            String dest = msg.getDestination();
            move(sources, dest, getOperationContext(msg.getSession()), msg.getResult());
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void move(String[] sources, String dest, OperationContext oc, ResponseResult result) {
        try {
            // Renames run one after another, so a failure leaves earlier sources moved and later
            // ones where they were.
            for (String source : sources) {
                // The target is dest followed directly by the source's base name; no separator is
                // added here.
                String target = dest + "" + PathUtils.baseName(source);
                operationService.rename(oc, source, target);
            }
            // Building the success message looks up the destination again. If that lookup throws,
            // an error key is set even though all moves succeeded.
            successMessage(sources, dest, oc, result);
        } catch (VfsException ex) {
            result.setErrorKey(messageKeys[4]);
        } catch (Exception e) {
            result.setErrorKey(messageKeys[3]);
        }
    }

    private void successMessage(String[] sources, String dest, OperationContext oc, ResponseResult result) throws BaseVfsException {
        // A single source is named in the message along with the destination; several sources are
        // summarised by the destination alone.
        if (sources.length == 1) {
            result.setSuccessKey(messageKeys[1], sources[0], displayName(oc, dest));
        } else {
            result.setSuccessKey(messageKeys[2], displayName(oc, dest));
        }
    }

    private String displayName(OperationContext oc, String dest) throws BaseVfsException {
        String relativePath = this.operationService.getFile(oc, dest).getPath();
        // The root directory is shown as an empty string rather than its path.
        return PathUtils.isRoot(relativePath) ? "" : relativePath;
    }

    // obfuscating constants below

    private static char[] toXorChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 47;
        }
        return chars;
    }

    private static String decodeKey(char[] chars) {
        char[] buf = chars;
        // The mask cycles by position mod 5. For example, position 0 uses 82 and position 5 uses
        // 82 again.
        for (int i = 0, n = buf.length; i < n; i++) {
            buf[i] ^= (char) (i % 5 == 0
                    ? 82 : (i % 5 == 1
                    ? 61 : (i % 5 == 2
                    ? 12 : (i % 5 == 3
                    ? 51 : 47))));
        }
        return new String(buf).intern();
    }
}
