/*
 * Handles HEAD and GET for the WebDAV store. handle(HandlerEvent) binds both message types to this
 * handler. HEAD sets metadata headers for an existing file and answers 200, or 404 when nothing
 * exists. GET writes a line-per-name listing for a directory, or streams a file from a start
 * offset parsed out of a request header while DownloadListener observes the transfer. Header
 * names, content types and format strings come from encodedStrings, which the XOR helpers at the
 * end build once at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.StreamTransfer;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.GetMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.HeadMsg;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetMsgHandler extends AbstractMessageHandler implements HeadMsg.Handler, GetMsg.Handler {

    /**
     * Strings looked up by index, with meanings fixed by their use sites. Indexes 4 and 5 are
     * connection attribute keys, 0, 2 and 3 are response header names, 1 is the fallback content
     * type, 6 opens the listing, 7 is its charset, 8 is the offset request header and 9 is the
     * entity tag format.
     */
    private static final String[] encodedStrings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };
    /**
     * Prefix the offset header value must start with. It is stripped before the number is parsed.
     */
    private static final String RANGE_PREFIX = decodeXor(toXorChars(""));

    public GetMsgHandler(ServerContext serverContext) {
        super(serverContext);
    }

    /**
     * Runs at connection setup and routes HeadMsg and GetMsg messages to their handle methods.
     */
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getConnectionContext();
        connectionContext.setAttribute(encodedStrings[5], HeadMsg.class);
        connectionContext.bind(HeadMsg.class, this);
        connectionContext.setAttribute(encodedStrings[4], GetMsg.class);
        connectionContext.bind(GetMsg.class, this);
    }

    public void handle(HeadMsg headMsg) {
        HttpServletRequest httpReq = headMsg.getRequest();
        HttpServletResponse httpResp = headMsg.getResponse();

        try {
            String path = getRelativePath(httpReq);
            ConnectionContext connectionContext = headMsg.getSession();
            OperationContext operationContext = getOperationContext(headMsg.getSession());
            VirtualFile file = operationService.getFile(operationContext, path);
            if (file.exists()) {
                // Directories and collection-resource paths still answer 200, but without file
                // headers.
                if (!file.isDirectory() && !isCollectionResourcesPath(path)) {
                    setupFileHeaders(file, httpReq, httpResp);
                }
                httpResp.setStatus(HttpServletResponse.SC_OK);
                return;
            }
            // The 404 carries the request URI as its message.
            httpResp.sendError(HttpServletResponse.SC_NOT_FOUND, httpReq.getRequestURI());
        } catch (Exception e) {
            // Unlike GET, HEAD maps every exception to 500, including permission errors.
            sendError(httpResp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            headMsg.setHandled();
        }
    }

    public void handle(GetMsg getMsg) {
        HttpServletRequest httpReq = getMsg.getRequest();
        HttpServletResponse httpResp = getMsg.getResponse();
        String path = getRelativePath(httpReq);
        ConnectionContext connectionContext = getMsg.getSession();
        try {
            OperationContext operationContext = getOperationContext(getMsg.getSession());
            VirtualFile file = operationService.getFile(operationContext, path);
            if (file.exists()) {
                // Directories get a plain name listing, with status 200 set after the body is
                // written.
                if (file.isDirectory()) {
                    List<FileInfo> files = getDirListing(path, connectionContext, httpReq);
                    writeDirListing(files, httpResp);
                    httpResp.setStatus(HttpServletResponse.SC_OK);
                    return;
                }
                // An existing path that isCollectionResourcesPath accepts falls through to the 404
                // below.
                if (!isCollectionResourcesPath(path)) {
                    setupFileHeaders(file, httpReq, httpResp);
                    // The body starts at the offset from getOffsetValue, which is 0 when no usable
                    // header is present.
                    writeFileBody(operationContext, file, httpResp, connectionContext, getOffsetValue(httpReq));
                    return;
                }
            }
            httpResp.sendError(HttpServletResponse.SC_NOT_FOUND, httpReq.getRequestURI());
        } catch (PermissionException e) {
            sendError(httpResp, HttpServletResponse.SC_FORBIDDEN);
        } catch (VfsException e) {
            sendError(httpResp, HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            sendError(httpResp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            getMsg.setHandled();
        }
    }

    /**
     * Parses the start offset from the header named by encodedStrings[8]. For a value made of the
     * prefix, then 500, a separator and more text, the result is 500. A missing header, a wrong
     * prefix, an empty remainder or no separator each give 0. A non-numeric start throws
     * NumberFormatException, which handle maps to 500.
     */
    private long getOffsetValue(HttpServletRequest httpServletRequest) {
        String range = httpServletRequest.getHeader(encodedStrings[8]);
        if (!StringTools.isValidString(range) || !range.startsWith(RANGE_PREFIX)) {
            return 0L;
        }

        String rangeValue = range.substring(RANGE_PREFIX.length());
        if (!StringTools.isValidString(rangeValue)) {
            return 0L;
        }

        int startOffset = rangeValue.indexOf("");
        if (startOffset == -1) {
            return 0L;
        }

        return Long.parseLong(rangeValue.substring(0, startOffset));
    }

    /**
     * True when the path ends with either of two fixed suffixes.
     */
    private boolean isCollectionResourcesPath(String path) {
        return path.endsWith("") || path.endsWith("");
    }

    /**
     * Sets a date header from the last-modified time, the entity tag, the size as text and status
     * 200, then picks the content type from the servlet context's MIME mapping for the path,
     * falling back to encodedStrings[1].
     */
    private void setupFileHeaders(VirtualFile file, HttpServletRequest httpReq, HttpServletResponse httpResp) throws
            IOException {
        httpResp.addDateHeader(encodedStrings[0], file.getLastModified());
        httpResp.setHeader(encodedStrings[3], entityTagFor(file, httpReq));
        httpResp.setHeader(encodedStrings[2], String.valueOf(file.getSize()));
        httpResp.setStatus(HttpServletResponse.SC_OK);

        // getSession() with no argument creates a session when the request has none.
        String mimeType = httpReq.getSession().getServletContext().getMimeType(file.getPath());

        if (mimeType != null) {
            httpResp.setContentType(mimeType);
        } else {
            httpResp.setContentType(encodedStrings[1]);
        }
    }

    /**
     * Opens the file at the given offset and copies it into the response through StreamTransfer.
     * Both streams are closed in finally even when the transfer fails.
     */
    private void writeFileBody(OperationContext operationContext,
                               VirtualFile file, HttpServletResponse httpResp, ConnectionContext connectionContext,
                               long offset) throws Exception {
        InputStream fileInputStream = null;
        OutputStream outputStream = null;
        try {
            fileInputStream = operationService.openInputStream(operationContext, file, offset);
            outputStream = httpResp.getOutputStream();
            new StreamTransfer().upload(fileInputStream, outputStream, new DownloadListener(operationService, operationContext, file));
            outputStream.flush();
        } finally {
            IOTools.close(fileInputStream);
            IOTools.close(outputStream);
        }
    }

    /**
     * Builds the listing as the text in encodedStrings[6] followed by one name per line, then
     * writes it in the charset named by encodedStrings[7] and closes the output stream.
     */
    private void writeDirListing(List<FileInfo> files, HttpServletResponse httpResp) throws Exception {
        StringBuffer sb = new StringBuffer(encodedStrings[6]);
        for (FileInfo fileInfo : files) {
            sb.append(fileInfo.getName()).append("\n");
        }

        OutputStream out = null;

        try {
            out = httpResp.getOutputStream();
            out.write(sb.toString().getBytes(encodedStrings[7]));
            out.flush();
        } finally {
            IOTools.close(out);
        }
    }

    /**
     * Formats the entity tag from two hash codes widened to long: one for the resource URI and one
     * for the last-modified Date. Date.hashCode XORs the upper and lower 32 bits of the
     * milliseconds, so the tag usually changes when the file is modified.
     */
    private String entityTagFor(VirtualFile file, HttpServletRequest httpReq)
            throws UnsupportedEncodingException {
        long hash = resourceUri(httpReq, file.getPath()).hashCode();
        long m = new Date(file.getLastModified()).hashCode();
        return String.format(encodedStrings[9], hash, m);
    }

    /**
     * Returns the characters for decodeXor, with one extra XOR for one-character input.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 13);
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5 and returns
     * the interned string.
     */
    private static String decodeXor(char[] encrypted) {
        for (int i = 0; i < encrypted.length; i++) {
            int xorValue;

            switch (i % 5) {
            case 0:
                xorValue = 14;
                break;
            case 1:
                xorValue = 23;
                break;
            case 2:
                xorValue = 40;
                break;
            case 3:
                xorValue = 95;
                break;
            default:
                xorValue = 13;
            }

            encrypted[i] = (char) (encrypted[i] ^ xorValue);
        }

        return new String(encrypted).intern();
    }
}
