/*
 * Serves a file download for the web storage interface, or falls back to the directory listing.
 * The connection event binds this handler to DownloadMsg. For a non-empty path it looks up the
 * file, opens a stream at offset 0 and hands the stream, the operation context and a
 * DownloadListener to a DownloadView. An empty path, or any VFS failure on the way, sets an error
 * key on the result and renders the list view instead. Exactly one view is rendered per message
 * before it is marked handled.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.DownloadView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DownloadMsg;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.NamedPathException;
import com.elrorio.inet.vfs.VfsGeneralException;
import com.elrorio.inet.vfs.VfsLockException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;

import java.io.InputStream;

public class DownloadMessageHandler extends AbstractMessageHandler implements DownloadMsg.Handler {

    /**
     * Position 6 names the connection attribute, position 0 is the empty-path error, and positions
     * 1 to 5 are the failure keys set in createDownloadView.
     */
    private static final String[] messageKeys = {decodeKey(toXorChars("")),
            decodeKey(toXorChars("")),
            decodeKey(toXorChars("")), decodeKey(toXorChars("")),
            decodeKey(toXorChars("")), decodeKey(toXorChars("")),
            decodeKey(toXorChars(""))};

    public DownloadMessageHandler(ServerContext config) {
        super(config);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext ctx = event.getConnectionContext();
        ctx.setAttribute(messageKeys[6], DownloadMsg.class);
        ctx.bind(DownloadMsg.class, this);
    }

    public void handle(DownloadMsg msg) {
        View view;
        ResponseResult result = msg.getResult();
        String path = msg.getPath();
        // Only a non-empty path reaches the file system. Otherwise the error is recorded and the
        // listing is shown.
        if (StringTools.isValidString(path)) {
            view = createDownloadView(msg);
        } else {
            result.setErrorKey(messageKeys[0]);
            view = createListView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private View createDownloadView(DownloadMsg msg) {
        ResponseResult result = msg.getResult();
        try {
            OperationContext oc = getOperationContext(msg.getSession());
            String path = msg.getPath();
            VirtualFile vf = operationService.getFile(oc, path);
            // Offset 0 streams the whole file. The open stream is passed to DownloadView, and this
            // handler does not close it.
            InputStream is = operationService.openInputStream(oc, vf, 0L);
            return new DownloadView(vf.getName(), vf.getSize(), is, oc,
                    new DownloadListener(operationService, oc, vf));
        } catch (NamedPathException ex) {
            result.setErrorKey(messageKeys[1]);
        } catch (VfsLockException ex) {
            result.setErrorKey(messageKeys[5]);
        } catch (VfsGeneralException ex) {
            result.setErrorKey(messageKeys[2]);
        } catch (VfsException ex) {
            result.setErrorKey(messageKeys[4]);
        } catch (BaseVfsException ex) {
            result.setErrorKey(messageKeys[3]);
        }
        // This line is reached only after one of the catches above has set an error key.
        return createListView(msg);
    }

    // obfuscating constants below

    private static char[] toXorChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 115;
        }
        return chars;
    }

    private static String decodeKey(char[] chars) {
        char[] buf = chars;
        // Each char is XORed with a mask chosen by position mod 5. For example, position 3 uses
        // 85.
        for (int i = 0, n = buf.length; i < n; i++) {
            buf[i] ^= (char) (i % 5 == 0
                    ? 11 : (i % 5 == 1
                    ? 120 : (i % 5 == 2
                    ? 6 : (i % 5 == 3
                    ? 85 : 115))));
        }
        return new String(buf).intern();
    }
}
