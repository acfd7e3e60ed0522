/*
 * Shared groundwork for WebDAV message handlers: it reads request headers (depth, overwrite, lock
 * tokens, destination), turns request paths into relative VFS paths and absolute URIs, lists
 * directories, streams uploads into files and builds the JSTL view for the applet page. The
 * ServerContext given to the constructor is cast to VfsSessionProvider, and file, lock and listing
 * calls go through it with an OperationContext that getOperationContext looks up for the current
 * ConnectionContext. String constants are computed once at class load by decodeXor. The static
 * checkFlag is shared by every instance and subclass; some methods read it and resourceUri writes
 * it.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.StreamTransfer;
import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.AccountRequest2;
import com.elrorio.inet.mft.NameRequest;
import com.elrorio.inet.mft.subsystems.transport.VfsSessionProvider;
import com.elrorio.inet.mft.transport.web.accounts.AccountOptionsVO;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.InvalidRequestException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Common superclass for WebDAV-related message handlers.
 */
public abstract class AbstractMessageHandler implements TaskEventHandler {

    /**
     * Header name that renderNoContentResponse sets to "0".
     */
    protected static final String CONTENT_LENGTH_HEADER = decodeXor(toXorChars(""));

    /**
     * Header name that renderCreatedResponse fills with the new resource URI.
     */
    protected static final String LOCATION_HEADER = decodeXor(toXorChars(""));

    protected static final String LAST_MODIFIED_HEADER = decodeXor(toXorChars(""));

    protected static final String ENTITY_TAG_HEADER = decodeXor(toXorChars(""));

    /**
     * Header read by getDestinationPath; an absent header makes that method return null.
     */
    protected static final String DESTIONATION_HEADER = decodeXor(toXorChars(""));

    /**
     * Header read by isOverwrite.
     */
    protected static final String OVERWRITE_HEADER = decodeXor(toXorChars(""));

    protected static final String DEFAULT_NAMESPACE = decodeXor(toXorChars(""));

    /**
     * Header read by getDepth.
     */
    private static final String DEPTH_HEADER = decodeXor(toXorChars(""));

    /**
     * Servlet context init parameter read by createViewRemoteFileUrl and resolved against the
     * request URL.
     */
    private static final String DOCUMENT_VIEWER_URI_PARAM = decodeXor(toXorChars(""));

    /**
     * Servlet context init parameter read by createWebDavUrl and resolved against the request URL.
     */
    private static final String WEB_DAV_PATH_PARAM = decodeXor(toXorChars(""));

    /**
     * getRelativePath returns this when no valid path is found, and getDirListing drops entries
     * with this name.
     */
    private static final String CURRENT_DIR = "";

    public static final String SEPARATOR = "";

    /**
     * Used for every file, lock and listing call; the constructor's cast throws ClassCastException
     * if the ServerContext is not a VfsSessionProvider.
     */
    protected final VfsSessionProvider operationService;

    /**
     * Static and unsynchronized, so one value is seen by every handler instance and thread;
     * getAllowedMethods, getDirListing and createAppletView read it and resourceUri can change it.
     */
    public static int checkFlag;

    /**
     * Looked up by index elsewhere: lock headers at 0 and 1, the depth keyword at 3, the URI
     * format at 6, view and session attribute keys, and allowed-method fragments at 20 to 23, so
     * reordering entries breaks those callers.
     */
    private static final String[] decodedStrings = { decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")) };

    /**
     * getCodedUrl returns capture group 1, so the pattern needs at least one capturing group.
     */
    private static final Pattern CODDED_URL_PATTERN = Pattern.compile(decodeXor(toXorChars("")));

    protected AbstractMessageHandler(ServerContext serverContext) {
        this.operationService = ((VfsSessionProvider) serverContext);
    }

    /**
     * Inner (non-static) class thrown by assertNotLocked, so each instance holds a reference to
     * the handler.
     */
    protected class ResourceLockedException extends Exception {
    }

    /**
     * Inner class thrown by assertExists, both when the file is unreadable and when the VFS
     * rejects the request.
     */
    protected class ResourceNotExistsException extends Exception {
    }

    protected void sendError(HttpServletResponse response, int code) {
        sendError(response, code, null);
    }

    /**
     * The checked IOException from sendError, which can occur for example when the response is
     * already committed, is rethrown unchecked so callers need not declare it.
     */
    protected void sendError(HttpServletResponse response, int code, String message) {
        try {
            response.sendError(code, message);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts with fragment 22; a readable file adds 20, and a readable and writable file adds 23
     * plus 21 when checkFlag is set, while an unreadable file gets only 21 after the base.
     */
    protected String getAllowedMethods(VirtualFile file) {
        StringBuffer buf = new StringBuffer(decodedStrings[22]);
        if (file.isReadable()) {
            buf.append(decodedStrings[20]);
            if (file.isWritable()) {
                buf.append(decodedStrings[23]);
                if (checkFlag != 0) {
                    buf.append(decodedStrings[21]);
                }
            }
        } else {
            buf.append(decodedStrings[21]);
        }
        return buf.toString();
    }

    /**
     * A missing Overwrite header counts as permission to overwrite.
     */
    protected boolean isOverwrite(HttpServletRequest request) {
        String overwriteHeader = request.getHeader(OVERWRITE_HEADER);
        return (overwriteHeader == null) || ("".equals(overwriteHeader));
    }

    /**
     * Maps the Depth request header to a {@link Depth} value.
     */
    protected Depth getDepth(HttpServletRequest request, Depth defDepth) {
        // A null header is fine here: equals and equalsIgnoreCase return false for null, so a
        // missing header falls through to defDepth.
        String depthStr = request.getHeader(DEPTH_HEADER);
        if ("".equals(depthStr)) {
            return Depth.Zero;
        } else if ("".equals(depthStr)) {
            return Depth.One;
        } else if (decodedStrings[3].equalsIgnoreCase(depthStr)) {
            return Depth.Infinity;
        } else {
            // Missing or unrecognized header: use the given default
            return defDepth;
        }
    }

    /**
     * Token from the If header in coded-URL form; null when the header is absent or does not match
     * the pattern.
     */
    protected String getIfLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(decodedStrings[1]));
    }

    protected String getLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(decodedStrings[0]));
    }

    /**
     * Extracts the inner part of a coded URL, or returns <code>null</code> if it does not match.
     */
    protected String getCodedUrl(String fullCodedUrl) {
        if (fullCodedUrl != null) {
            Matcher matcher = CODDED_URL_PATTERN.matcher(fullCodedUrl);
            // matches() requires the whole header to fit the pattern, not just part of it.
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    /**
     * Returns a relative path (relative to content root).
     */
    protected String getRelativePath(HttpServletRequest request) {
        // Prefers path info and falls back to the path within the servlet mapping, so the result
        // is relative to the servlet, not the context.
        UrlPathHelper pathHelper = new UrlPathHelper(request);
        String path = pathHelper.getPathInfo();
        if (path == null) {
            path = pathHelper.getPathWithinServletMapping();
        }
        return (StringTools.isValidString(path) ? path : CURRENT_DIR);
    }

    /**
     * Returns the destination path (relative to the context and servlet path)
     * or <code>null</code> if any error occurred.
     */
    protected String getDestinationPath(HttpServletRequest request) {
        // With no header, createPathURI gets null and new URI(null) throws NullPointerException,
        // which the catch below turns into a null result.
        String dstHeader = request.getHeader(DESTIONATION_HEADER);
        try {
            URI pathUri = createPathURI(dstHeader);
            final URI rootUri = new URI(request.getRequestURL().toString());
            URI rootPathUri = new URI(rootUri.getScheme(), rootUri.getHost(), request.getContextPath()
                    + request.getServletPath(), null, null);
            // If the destination is not under the root, relativize returns it unchanged, so the
            // caller gets a full decoded URI instead of a relative path.
            return new URLDecoder().decode(rootPathUri.relativize(pathUri).normalize().toString());
        } catch (Exception exc) {
            return null;
        }
    }

    protected URI createPathURI(String uriString) throws URISyntaxException, UnsupportedEncodingException {
        java.net.URI destinationUri;
        try {
            // First tries the raw string; if it has illegal characters, it is percent-encoded with
            // '/' and ':' kept, so the scheme separator and path structure survive.
            destinationUri = new URI(uriString).normalize();
        } catch (URISyntaxException e) {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            destinationUri = new URI(encoder.encode(uriString)).normalize();
        }
        // Rebuilding from scheme, host and path drops the port, user info, query and fragment.
        destinationUri = new URI(destinationUri.getScheme(), destinationUri.getHost(), destinationUri.getPath(), null);

        return destinationUri;
    }

    protected List<FileInfo> getDirListing(String drName, ConnectionContext connectionContext,
            HttpServletRequest request) throws Exception {

        boolean wasBreak = (checkFlag != 0);

        OperationContext operationContext = getOperationContext(connectionContext);
        List<FileInfo> filteredFileList = new ArrayList<FileInfo>();
        for (FileInfo finfo : operationService.listDirectory(operationContext, drName)) {
            // Filter 'current dir'
            if (!CURRENT_DIR.equals(finfo.getName())) {
                filteredFileList.add(finfo);
            }
            if (wasBreak) {
                break;
            }
        }
        return filteredFileList;
    }

    protected void setFileContent(VirtualFile file, InputStream ins, ConnectionContext connectionContext)
            throws Exception {
        setFileContent(file, ins, connectionContext, 0);
    }

    /**
     * Writes from startPosition (0 in the shorter overload), with UploadListener tracking the
     * transfer; both streams are closed in finally even when opening or copying fails, so the
     * caller must not use ins afterwards.
     */
    protected void setFileContent(VirtualFile file, InputStream ins, ConnectionContext connectionContext, long startPosition)
            throws Exception {
        OutputStream os = null;
        try {
            OperationContext operationContext = getOperationContext(connectionContext);
            TransferEvent strTransf = new StreamTransfer();
            UploadListener transferListener = new UploadListener(operationService, operationContext, file);
            os = operationService.openOutputStream(operationContext, file, startPosition);
            strTransf.transfer(ins, os, transferListener);
        } finally {
            IOTools.close(ins);
            IOTools.close(os);
        }
    }

    /**
     * Copies checkFlag before building so that the counter update at the end uses the value read
     * at entry.
     */
    protected View createAppletView(String view, WebMsg msg) {
        int flag = checkFlag;
        ConnectionContext connectionContext = msg.getSession();
        HttpServletRequest request = msg.getRequest();
        AuthToken authToken = msg.getRequestContext().getAuthentication();
        View appletView = new JstlView(view);

        appletView.addModel(createLoginInfoModel(msg));
        appletView.addObject(msg.getResult());
        appletView.addObject(decodedStrings[15], createWebDavUrl(request));
        // Username and domain are joined and Base64-encoded, as is the password on the next line.
        appletView.addObject(decodedStrings[7], encrypt(authToken.username + "" + authToken.domain));
        appletView.addObject(decodedStrings[10], encrypt(authToken.getPassword()));
        appletView.addObject(decodedStrings[16], true);
        appletView.addObject(decodedStrings[11], request.getLocale().getLanguage());
        appletView.addObject(decodedStrings[12], msg.getRequestContext().isHtmlUiAllowed());
        // Null when the license lookup fails for any reason.
        appletView.addObject(decodedStrings[8], getAppletLicenseKey(connectionContext));
        appletView.addObject(decodedStrings[14], isDocumentViewerEnabled(connectionContext));
        appletView.addObject(decodedStrings[13], createViewRemoteFileUrl(request));
        appletView.addObject(decodedStrings[9], isClientCertificateRequired(msg.getRequestContext()));

        if (flag != 0) {
            int eventFlag = AbstractEvent.checkFlag;
            eventFlag++;
            AbstractEvent.checkFlag = eventFlag;
        }

        return appletView;
    }

    /**
     * Holds the account options and one boolean entry set to true.
     */
    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        Map<String, Object> loginInvoModel = new HashMap<String, Object>();
        loginInvoModel.put(decodedStrings[5], getAccountOptions(msg));
        loginInvoModel.put(decodedStrings[4], true);

        return loginInvoModel;
    }

    /**
     * The storage link is always switched off; the other flags come from session attributes and
     * the password-expiry check.
     */
    protected AccountOptionsVO getAccountOptions(WebMsg msg) {
        AuthToken authTocken = msg.getRequestContext().getAuthentication();
        AccountOptionsVO accountOptions = new AccountOptionsVO();
        accountOptions.setDomain(authTocken.domain);
        accountOptions.setUsername(authTocken.username);
        accountOptions.setShowLoginInfo(isLoginInfoVisible(msg.getSession()));
        accountOptions.setShowPasswordExpiresNotice(isShowPasswordExpiresNotice(msg));
        accountOptions.setShowDashboardLink(isShowAccountLink(msg.getSession()));
        accountOptions.setShowStorageLink(false);
        return accountOptions;
    }

    /**
     * Posts a NameRequest to the context two levels above the connection; any exception, including
     * a missing context, gives null.
     */
    private String getAppletLicenseKey(ConnectionContext connectionContext) {
        try {
            return getDomainContext(connectionContext).getEnclosedContext().post(new NameRequest()).getName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the session has no such attribute.
     */
    protected Boolean isLoginInfoVisible(ConnectionContext connectionContext) {
        return getSessionAttribute(connectionContext, decodedStrings[19]);
    }

    private Boolean isShowAccountLink(ConnectionContext connectionContext) {
        return getSessionAttribute(connectionContext, decodedStrings[2]);
    }

    private Boolean isDocumentViewerEnabled(ConnectionContext connectionContext) {
        return getSessionAttribute(connectionContext, decodedStrings[17]);
    }

    /**
     * The cast is unchecked, so a wrongly typed attribute fails with ClassCastException at the
     * caller's assignment, not here.
     */
    private <T> T getSessionAttribute(ConnectionContext connectionContext, String attributeName) {
        return (T) connectionContext.getAttribute(attributeName);
    }

    private EventContext getDomainContext(ConnectionContext connectionContext) {
        return connectionContext.getEnclosedContext().getEnclosedContext();
    }

    /**
     * Base64 of the string's bytes in the platform default charset.
     */
    private String encrypt(String decryptedDavPass) {
        Base64 encodeDecoder = new Base64();

        return new String(encodeDecoder.encode(decryptedDavPass.getBytes()));
    }

    private String createWebDavUrl(HttpServletRequest request) {
        URI appletUri = resolveURI(request.getSession().getServletContext().getInitParameter(WEB_DAV_PATH_PARAM),
                request);
        return appletUri.toString();
    }

    private String createViewRemoteFileUrl(HttpServletRequest request) {
        String viewerUrl = request.getSession().getServletContext().getInitParameter(DOCUMENT_VIEWER_URI_PARAM);
        URI viewerUri = resolveURI(viewerUrl, request);

        return viewerUri.toString();
    }

    private URI resolveURI(String path, HttpServletRequest request) {
        URI requestUri = URI.create(request.getRequestURL().toString());
        return requestUri.resolve(path);
    }

    /**
     * The web configuration is only queried on secure requests; insecure requests and failed
     * lookups both give false.
     */
    private boolean isClientCertificateRequired(RequestContext context) {
        try {
            if (context.getRequest().isSecure()) {
                return context.postApplicationRequest(new WebConfigurationRequest()).getWebConfiguration()
                        .isClientCertificateRequired();
            }
        } catch (Request.RequestException e) {
            return false;
        }
        return false;
    }

    /**
     * If reminders are not disabled, asks the domain whether the account's password-expiry notice
     * is enabled; a failed request gives false.
     */
    private boolean isShowPasswordExpiresNotice(WebMsg msg) {
        RequestContext context = msg.getRequestContext();
        if (isPasswordReminderDisabled(context)) {
            return false;
        }
        OperationContext operationContext;
        try {
            operationContext = getOperationContext(msg.getSession());
            return context.postDomainRequest(new AccountRequest2(operationContext.account)).isEnabled();
        } catch (Request.RequestException e) {
            return false;
        }
    }

    private boolean isPasswordReminderDisabled(RequestContext context) {
        // Only an explicit Boolean.FALSE disables reminders; an absent attribute counts as
        // enabled.
        return Boolean.FALSE.equals(context.getHttpSessionAttribute(decodedStrings[18]));
    }

    protected OperationContext getOperationContext(ConnectionContext connectionContext) {
        // Null if no operation context is registered for this connection.
        return (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(connectionContext);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        response.setHeader(CONTENT_LENGTH_HEADER, String.valueOf(0));
    }

    protected void renderCreatedResponse(URI location, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_CREATED);
        // toASCIIString percent-encodes any non-ASCII characters in the location.
        response.setHeader(LOCATION_HEADER, location.toASCIIString());
    }

    /**
     * Encodes relPath while keeping '/' and '.', fills format 6 with scheme, server name, port,
     * servlet path and encoded path, then normalizes the result.
     */
    protected URI resourceUri(HttpServletRequest request, String relPath) throws UnsupportedEncodingException {
        int flag = checkFlag;
        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        encoder.addSafeCharacter('.');
        String encodedPath = encoder.encode(relPath);
        URI ret = URI.create(
                String.format(decodedStrings[6], request.getScheme(), request.getServerName(), request.getServerPort(),
                        request.getServletPath(), encodedPath)).normalize();
        if (AbstractEvent.checkFlag != 0) {
            flag++;
            checkFlag = flag;
        }
        return ret;
    }

    /**
     * Passes when there is no lock; when locked, the token from the If header must equal the lock
     * token, and a missing header gives null and therefore fails.
     */
    protected void assertNotLocked(String relPath, OperationContext operationContext, HttpServletRequest request)
            throws ResourceLockedException {
        Lock lock = operationService.getLock(operationContext, relPath);
        if (lock != null) {
            if (!lock.token.equals(getIfLockToken(request))) {
                throw new ResourceLockedException();
            }
        }
    }

    /**
     * Unreadable files and InvalidRequestException are both reported as nonexistent; other
     * BaseVfsException types propagate.
     */
    protected void assertExists(String targetName, OperationContext operationContext)
            throws ResourceNotExistsException, BaseVfsException {
        try {
            VirtualFile file = operationService.getFile(operationContext, targetName);
            boolean isRead = file.isReadable();
            if (!isRead)
                throw new ResourceNotExistsException();
        } catch (InvalidRequestException e) {
            throw new ResourceNotExistsException();
        }
    }

    /**
     * Changes the given array in place, XORing each char with one of five keys picked by its index
     * mod 5; the result is interned so equal constants share one instance.
     */
    private static String decodeXor(final char[] encryptedValueChars) {
        int key = 0;
        for (int i = 0; i < encryptedValueChars.length; i++) {
            switch (i % 5) {
            case 0:
                key = 88;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 8;
                break;
            case 3:
                key = 18;
                break;
            default:
                key = 69;
                break;
            }
            // unscramble the string
            encryptedValueChars[i] = (char) (encryptedValueChars[i] ^ key);
        }
        return new String(encryptedValueChars).intern();
    }

    /**
     * A string shorter than two chars has its first char XORed with a fixed value before it
     * reaches decodeXor.
     */
    private static char[] toXorChars(String decryptedString) {
        char[] decryptedValueChars = decryptedString.toCharArray();
        if (decryptedValueChars.length < 2) {
            decryptedValueChars[0] = (char) (decryptedValueChars[0] ^ 0x45);
        }
        return decryptedValueChars;
    }
}
