/*
 * Serves the docviewer web requests. handle(HandlerEvent) binds this object on a connection as the
 * handler for the three message types. Each typed handle runs DocumentValidator first, then
 * renders a response and marks the message handled. Conversion goes through the Domain as a
 * ConvertDocumentRequest, and the resulting Document is cached in a per-HTTP-session Registry
 * keyed by logical name; fetching a document looks it up there and streams its local file. Before
 * use, each file access is located through ServerContext and must pass the download-permission,
 * account and secure-channel checks.
 */
package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.mft.ConvertDocumentRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.view.FileView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.PlainTextView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.AccountRequest;
import com.elrorio.inet.vfs.InvalidRequestException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.StateFile;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.PermissionException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

public class DocumentViewerMessageHandler implements TaskEventHandler,
        GetDocumentViewerMessage.Handler, ConvertDocumentMessage.Handler, GetDocumentMessage.Handler {

    /**
     * Used by resolveFile to locate virtual paths within an OperationContext. The constructor
     * requires it to be non-null.
     */
    private final ServerContext operationService;
    private final Logger logger;
    /**
     * Session attribute name under which getRegistry stores the per-session Registry.
     */
    public static final String REGISTRY_SESSION_ATTRIBUTE;
    /**
     * First path segment under the servlet temp directory used by getTargetDir.
     */
    private static final String ROOT_DIR;
    private static final String[] z;

    static {
        String[] ss = new String[10];
        REGISTRY_SESSION_ATTRIBUTE = z(z(""));
        ROOT_DIR = z(z(""));
        ss[0] = z(z(""));
        ss[1] = z(z(""));
        ss[2] = z(z(""));
        ss[3] = z(z(""));
        ss[4] = z(z(""));
        ss[5] = z(z(""));
        ss[6] = z(z(""));
        ss[7] = z(z(""));
        ss[8] = z(z(""));
        ss[9] = z(z(""));
        z = ss;
    }

    public DocumentViewerMessageHandler(ServerContext service) {
        Assert.notNull(service);
        this.operationService = service;
        this.logger = Logger.getLogger(z[6]);
    }

    @Override
    public void handle(HandlerEvent e) {
        ConnectionContext connection = e.getConnection();

        // Each of the three message types is recorded as a connection attribute under its own key
        // and bound to this object as its handler.
        connection.setAttribute(z[7], GetDocumentViewerMessage.class);
        connection.bind(GetDocumentViewerMessage.class, this);

        connection.setAttribute(z[9], ConvertDocumentMessage.class);
        connection.bind(ConvertDocumentMessage.class, this);

        connection.setAttribute(z[8], GetDocumentMessage.class);
        connection.bind(GetDocumentMessage.class, this);
    }

    public void handle(GetDocumentViewerMessage msg) {
        boolean shortCircuit = GetDocumentViewerMessage.shortCircuit;
        ResponseResult result = msg.getResult();

        // A validation error does not stop rendering. It only selects the view name through
        // result.isSuccess(), and the view receives both the result and the requested filename.
        new DocumentValidator().validate((WebMsg) msg, result);

        JstlView view = new JstlView(result.isSuccess() ? z[2] : z[1]);
        view.addObject(result);
        view.addObject(z[0], msg.getFilename());

        view.render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
        // When shortCircuit is set, the shared AbstractEvent.counter is incremented after the
        // message is marked handled.
        if (shortCircuit) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
    }

    public void handle(ConvertDocumentMessage msg) {

        RequestContext requestContext = msg.getRequestContext();

        ResponseResult result = msg.getResult();
        new DocumentValidator().validate((WebMsg) msg, result);
        // Any validation error, including a non-POST request, answers 404 without touching the
        // registry.
        if (result.isError()) {
            sendError(HttpServletResponse.SC_NOT_FOUND, msg.getResponse());
            msg.setHandled();
            return;
        }

        String logicalName = msg.getLogicalName();
        try {
            // Conversion runs only when this session's registry has no document under the logical
            // name, so repeat requests reuse the earlier result. Any failure is logged, and the
            // reported name becomes z[5], so the client still gets a plain-text reply instead of
            // an error status.
            Registry registry = getRegistry(requestContext);
            Document document = registry.get(logicalName);
            if (document == null) {
                registry.set(convert(msg));
            }
        } catch (Exception e) {
            this.logger.log(Level.WARNING, z[4], e);
            logicalName = z[5];
        }

        // The body is the format string z[3] filled with the logical name, or with the fallback
        // name after a failure.
        new PlainTextView(String.format(z[3], logicalName)).
                render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    @Override
    public void handle(GetDocumentMessage msg) {

        ResponseResult result = msg.getResult();
        new DocumentValidator().validate((WebMsg) msg, result);
        if (result.isError()) {
            sendError(HttpServletResponse.SC_NOT_FOUND, msg.getResponse());
            msg.setHandled();
            return;
        }

        // Failures map to HTTP statuses: VfsException to 403, InvalidRequestException to 404, and
        // any other exception to 500. setHandled runs afterwards in every case.
        try {
            // Documents live in the per-session registry, so a logical name unknown to this
            // session gives 404.
            Document document = getRegistry(msg.getRequestContext()).get(msg.getLogicalName());
            if (document == null) {
                sendError(HttpServletResponse.SC_NOT_FOUND, msg.getResponse());
                msg.setHandled();
                return;
            }

            // The stored virtual path is resolved again only to repeat the permission and security
            // checks. The returned file is discarded, and the bytes come from the document's local
            // path.
            resolveFile(document.getVirtualPath(), msg.getSession(), msg.getRequest().isSecure());
            FileView view = new FileView(document.getLocalPath());

            view.render(msg.getRequest(), msg.getResponse());
        } catch (VfsException e) {
            sendError(HttpServletResponse.SC_FORBIDDEN, msg.getResponse());
        } catch (InvalidRequestException e) {
            sendError(HttpServletResponse.SC_NOT_FOUND, msg.getResponse());
        } catch (Exception e) {
            sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msg.getResponse());
        }
        msg.setHandled();
    }

    private Document convert(ConvertDocumentMessage msg) throws Exception {
        // The cast requires the source to resolve to a StateFile, whose local path is the
        // conversion input.
        StateFile inVirtualFile = (StateFile) resolveFile(msg.getFilename(), msg.getSession(), msg.getRequest().isSecure());

        String logicalName = msg.getLogicalName();
        String source = new File(inVirtualFile.getLocalPath()).getAbsolutePath();
        File targetDir = getTargetDir(msg.getRequestContext());
        String target = targetDir.getAbsolutePath();

        Domain domain = msg.getDomain();
        // Domain.post performs the conversion. The document is then given the source's virtual
        // path, which the document fetch later uses to re-check access.
        Document document = domain.post(new ConvertDocumentRequest(source, target, logicalName)).getDocument();
        document.setVirtualPath(inVirtualFile.getPath());
        return document;
    }

    private Registry getRegistry(RequestContext context) {
        // Creates and stores the registry on first use, so later calls in the same session return
        // that same instance.
        Registry registry = (Registry) context.getHttpSessionAttribute(REGISTRY_SESSION_ATTRIBUTE);
        if (registry == null) {
            registry = new Registry();
            context.setHttpSessionAttribute(REGISTRY_SESSION_ATTRIBUTE, registry);
        }
        return registry;
    }

    /**
     * The file is located first, then checked for download and account permission, then for
     * secure-channel requirements. Any failed check throws, so callers receive only a file that
     * passed all of them.
     */
    private VirtualFile resolveFile(String path, ConnectionContext connection, boolean isSecured) throws Exception {
        OperationContext context = OperationContextRegistry.OPERATION_CONTEXT.get(connection);

        VirtualFile virtualFile = operationService.locate(context, path);
        checkOperationPermission(connection, virtualFile);
        checkSecurity(virtualFile, isSecured);

        return virtualFile;
    }

    private void checkOperationPermission(ConnectionContext connection, VirtualFile file)
            throws PermissionException {
        // Download permission on the file itself is checked before the account check is posted to
        // the connection. Any exception from that post is wrapped in a PermissionException.
        if (!(file.getAccessPermissions().isFileDownloadingAllowed())) {
            throw new PermissionException();
        }

        // check account access to virtual file
        try {
            OperationContext context = OperationContextRegistry.OPERATION_CONTEXT.get(connection);
            connection.post(new AccountRequest(context.account, file));
        } catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    private void checkSecurity(VirtualFile virtualFile, boolean isSecured) {
        // A file marked secured is served only for a secure request; otherwise SecurityException
        // is thrown.
        if (virtualFile.isSecured() && !isSecured) {
            throw new SecurityException();
        }
    }

    private File getTargetDir(RequestContext context) {
        AuthToken auth = context.getAuthentication();
        // Builds <temp dir>/ROOT_DIR/<domain>/<username>. For example, domain d1 and user u1 give
        // ROOT_DIR/d1/u1 under the servlet temp directory.
        return new File(WebTools.getTempDirectory(context.getRequest().getSession().getServletContext()),
                ROOT_DIR
                        + File.separator
                        + auth.domain
                        + File.separator
                        + auth.username
        );
    }

    private void sendError(int errorCode, HttpServletResponse response) {
        try {
            response.sendError(errorCode);
        } catch (IOException e) {
            // fall back to a plain status when the error page cannot be sent
            response.reset();
            response.setStatus(errorCode);
        }
    }

    /**
     * Copies the characters, and for one-character input also XORs the first character with 0x55.
     */
    private static char[] z(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x55;
        }
        return cs;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5 (71, 125, 66, 45, 85), then
     * interns the result.
     */
    private static String z(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i1 = 0; (length = length) > i1; i1++) {
            char[] cs2 = cs1;
            int i2 = i1;
            char c = cs2[i2];
            int i3;
            switch (i1 % 5) {
                case 0:
                    i3 = 71;
                    break;
                case 1:
                    i3 = 125;
                    break;
                case 2:
                    i3 = 66;
                    break;
                case 3:
                    i3 = 45;
                    break;
                default:
                    i3 = 85;
                    break;
            }
            cs2[i2] = (char) (c ^ i3);
        }
        return new String(cs1).intern();
    }
}
