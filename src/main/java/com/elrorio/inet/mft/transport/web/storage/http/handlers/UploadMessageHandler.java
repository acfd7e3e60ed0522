/*
 * Handles the upload messages of a web file-transfer front end. It registers itself on a
 * connection for three message types, then creates or cancels an upload session stored in the HTTP
 * session, copies posted multipart files into the virtual file system, and answers progress polls.
 * The UploadSession is the shared state: each later message must carry its id, and its progress
 * object records source, target, cancel, error and completion for the progress view. A client
 * first asks for a session, which returns an id and an upload URL, then posts files there while
 * polling progress with the same id.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ftp.TextTransfer;
import com.elrorio.inet.ftp.StreamTransfer;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JavaScriptCallbackView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadProgressMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadSessionMsg;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsSecurityException;
import com.elrorio.inet.vfs.VfsStateException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.Identifier;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Acts as one handler object for upload, upload-session and upload-progress messages, using the
 * inherited operationService for file access.
 */
public class UploadMessageHandler extends AbstractMessageHandler implements UploadMsg.Handler, UploadSessionMsg.Handler, UploadProgressMsg.Handler {

    /**
     * Gates the early returns in the handlers: when it is zero, each handler renders its first
     * chosen view and returns; when it is non-zero, control falls through to later branches and
     * upload loops stop after one file.
     */
    private static int stateFlag;

    /**
     * Resource keys, attribute names, view names and URL parts, each built at class load by
     * running the literal through maskChars and then unmaskString.
     */
    private static final String PERMISSION_ERROR_KEY = unmaskString(maskChars(""));
    private static final String REQUEST_ERROR_KEY = unmaskString(maskChars(""));
    private static final String ERROR_ATTRIBUTE = unmaskString(maskChars(""));
    private static final String NO_FILES_ERROR_KEY = unmaskString(maskChars(""));
    private static final String ERROR_VIEW_NAME = unmaskString(maskChars(""));
    private static final String UPLOAD_PATH_PREFIX = unmaskString(maskChars(""));
    private static final String UPLOAD_URL_REPLACEMENT = unmaskString(maskChars(""));
    private static final String UPLOAD_URL_PATTERN = unmaskString(maskChars(""));
    private static final String UPLOAD_URL_PARAM = unmaskString(maskChars(""));
    private static final String SESSION_ID_PARAM = unmaskString(maskChars(""));
    private static final String UPLOAD_PROGRESS_MSG_ATTRIBUTE = unmaskString(maskChars(""));
    private static final String UPLOAD_SESSION_MSG_ATTRIBUTE = unmaskString(maskChars(""));
    private static final String UPLOAD_MSG_ATTRIBUTE = unmaskString(maskChars(""));
    private static final String DELETE_FAILED_MESSAGE = unmaskString(maskChars(""));
    private static final String SUCCESS_VIEW_NAME = unmaskString(maskChars(""));
    private static final String UPLOAD_COMPLETE_KEY = unmaskString(maskChars(""));
    private static final String VFS_ERROR_KEY = unmaskString(maskChars(""));
    private static final String INVALID_FILE_ERROR_KEY = unmaskString(maskChars(""));
    private static final String SECURITY_ERROR_KEY = unmaskString(maskChars(""));
    private static final String COPYING_ERROR_KEY = unmaskString(maskChars(""));
    private static final String TRANSFER_ERROR_KEY = unmaskString(maskChars(""));

    public UploadMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    @Override
    public void handle(HandlerEvent event) {
        // Each message class is stored under its own attribute name and bound to this instance, so
        // the connection sends all three types here.
        ConnectionContext connectionContext = event.getConnectionContext();
        connectionContext.setAttribute(UPLOAD_MSG_ATTRIBUTE, UploadMsg.class);
        connectionContext.bind(UploadMsg.class, this);
        connectionContext.setAttribute(UPLOAD_SESSION_MSG_ATTRIBUTE, UploadSessionMsg.class);
        connectionContext.bind(UploadSessionMsg.class, this);
        connectionContext.setAttribute(UPLOAD_PROGRESS_MSG_ATTRIBUTE, UploadProgressMsg.class);
        connectionContext.bind(UploadProgressMsg.class, this);
    }

    @Override
    public void handle(UploadSessionMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        View view = new JavaScriptCallbackView();
        // A new-session request creates the session and puts its id and upload URL into the
        // JavaScript callback view that is sent back.
        if (msg.isNewSessionRequest()) {
            UploadSession session = createUploadSession(requestContext);
            String uploadUrl = createUploadUrl(session, msg.getRequest());
            view.addObject(SESSION_ID_PARAM, session.id);
            view.addObject(UPLOAD_URL_PARAM, uploadUrl);
            if (stateFlag == 0) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        // Cancel only marks progress as canceled when the given id matches the stored session; the
        // saved form data is removed either way.
        if (msg.isCancelSessionRequest()) {
            cancelUploadSession(msg.getSessionId(), requestContext);
            clearFormData(requestContext);
        }

        // Reached for cancel requests, for requests that are neither new nor cancel, and after a
        // new session when stateFlag is non-zero; it renders the callback view with whatever
        // objects were added.
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(UploadMsg msg) {
        // The gate is copied once so the whole request follows the same branch choices.
        int i = stateFlag;
        HttpServletRequest request = msg.getRequest();
        ResponseResult result = msg.getResult();
        RequestContext requestContext = msg.getRequestContext();
        ResponseContext responseContext = msg.getResponseContext();
        UploadSession uploadSession = getUploadSession(requestContext);
        // Upload work runs only when the HTTP session holds an upload session whose id equals the
        // id in the message; any other request gets a redirect.
        boolean containsProgress = uploadSession != null && uploadSession.id.equals(msg.getSessionId());

        View view;

        if (containsProgress) {
            process:
            {
                // Non-multipart requests skip the copy loop but still clear form data and get a
                // success or error view from the current result.
                if (request instanceof MultipartHttpServletRequest) {
                    MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
                    // A missing file map or an error attribute left by multipart parsing becomes
                    // an error key on the result before any file is touched.
                    assertNoError(multipartRequest, result);
                    // The error key is copied into progress so a poller sees it, and the labeled
                    // break skips all copying.
                    if (result.isError()) {
                        setUploadError(uploadSession, result);
                        if (i == 0) {
                            break process;
                        }
                    }

                    OperationContext operationContext = getOperationContext(msg.getSession());
                    boolean asciiMode = msg.isAsciiMode();

                    // Each map value is an array of files for one form field; files are copied in
                    // order until progress reports a cancel.
                    for (MultipartFile[] files : multipartRequest.getFileMap().values()) {
                        int index = 0;
                        while (index < files.length && !uploadSession.progress.isCanceled()) {
                            upload(files[index], uploadSession, operationContext, requestContext, responseContext, asciiMode);
                            index++;
                            if (i != 0) {
                                break;
                            }
                        }
                        if (i != 0) {
                            break;
                        }
                    }

                    // The completion key is set only if no error was recorded on this result and
                    // the last upload marked progress complete.
                    if (result.isSuccess() && uploadSession.progress.isComplete()) {
                        result.setSuccessKey(UPLOAD_COMPLETE_KEY);
                    }
                }
            }
            // Form data is removed after every matched upload, whether it succeeded, failed or was
            // skipped.
            clearFormData(requestContext);

            view = result.isSuccess() ? createSuccessView(result) : createErrorView(result);

            if (i == 0) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        // An unmatched or missing upload session ends in a redirect to an empty location.
        view = new RedirectView("");
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(UploadProgressMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        UploadSession uploadSession = getUploadSession(requestContext);
        boolean containsProgress = uploadSession != null && uploadSession.id.equals(msg.getSessionId());
        View view;

        // Progress is shown only for a matching session and an authenticated request; otherwise a
        // callback view returns the request error key.
        if (containsProgress && requestContext.getAuthentication() != null) {
            view = new UploadProgressView(uploadSession, requestContext.getDomainResources());
            if (stateFlag == 0) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        ResponseResult result = msg.getResult();
        result.setErrorKey(REQUEST_ERROR_KEY);
        view = new JavaScriptCallbackView();
        view.addObject(result);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Copies one uploaded file to a file of the same name in the virtual file system and records
     * the outcome on the session progress and the response result.
     */
    private void upload(MultipartFile file,
                        UploadSession session,
                        OperationContext context,
                        RequestContext requestContext,
                        ResponseContext responseContext,
                        boolean ascii) {
        int i = stateFlag;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        ResponseResult result = responseContext.getResult();
        VirtualFile targetFile = null;

        // A null file or one whose name fails StringTools.isValidString gets an error key and no
        // copy is started.
        if (!isValid(file)) {
            result.setErrorKey(INVALID_FILE_ERROR_KEY);
            return;
        }

        // A new copy is refused while progress still reports one in progress.
        if (session.progress.isCopying()) {
            result.setErrorKey(COPYING_ERROR_KEY);
            return;
        }

        try {
            // The target is resolved from the file's name, and the output stream opens at offset
            // 0.
            targetFile = operationService.getFile(context, file.getName());
            inputStream = file.getInputStream();
            outputStream = operationService.openOutputStream(context, targetFile, 0L);
            FileUploadData fileUploadData = getFileUploadData(file.getName(), requestContext);
            // The service, context, media, target and source stream are stored on the session so
            // progress and cancel requests can see the running copy.
            session.operationService = operationService;
            session.operationContext = context;
            session.progress.setMedia(file, fileUploadData);
            session.progress.setTargetFile(targetFile);
            session.progress.setSource(inputStream);
            (ascii ? new TextTransfer() : new StreamTransfer()).decode(inputStream, outputStream, session);
            // The transfer records a failure on the session instead of throwing it, so it is
            // rethrown here to reach the error mapping below.
            if (session.getError() != null) {
                throw session.getError();
            }
        } catch (VfsStateException e) {
            // Each file-system exception type maps to its own error key.
            result.setErrorKey(PERMISSION_ERROR_KEY);
        } catch (VfsSecurityException e) {
            result.setErrorKey(SECURITY_ERROR_KEY);
        } catch (VfsException e) {
            result.setErrorKey(VFS_ERROR_KEY);
        } catch (BaseVfsException e) {
            result.setErrorKey(VFS_ERROR_KEY);
        } catch (SecurityException e) {
            result.setErrorKey(VFS_ERROR_KEY);
        } catch (IOException e) {
            // An IOException after a cancel is expected from the interrupted stream and sets no
            // error key.
            if (!session.progress.isCanceled()) {
                result.setErrorKey(TRANSFER_ERROR_KEY);
            }
        } catch (Throwable e) {
            result.setErrorKey(TRANSFER_ERROR_KEY);
        } finally {
            // Both streams are closed and the session's transfer state cleared on every path,
            // including early failures where the streams are still null.
            IOTools.close(inputStream);
            IOTools.close(outputStream);
            session.clear();

            // A canceled upload passes its target file to deleteFileQuiet, which calls
            // setSecured(true) on it; when stateFlag is zero the method returns without recording
            // errors or completion.
            if (session.progress.isCanceled()) {
                deleteFileQuiet(targetFile);
                if (i == 0) return;
            }
            // With an error the key goes to progress and completion is not set, so a poller reads
            // the failure rather than done.
            if (result.isError()) {
                setUploadError(session, result);
                if (i == 0) return;
            }
            session.progress.setComplete();
        }
    }

    /**
     * Turns the string into a char array; for a one-character input the first char is XORed with
     * 0x58, and longer inputs pass through unchanged.
     */
    private static char[] maskChars(String s) {
        char[] ach = s.toCharArray();
        if (ach.length < 2)
            ach[0] = (char) (ach[0] ^ 0x58);
        return ach;

    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5, so index 7 uses
     * 7 % 5 = 2 and key 36; the result is interned so equal values share one instance.
     */
    private static String unmaskString(char[] ach) {
        for (int j = 0; j < ach.length; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 88;
                    break;
            }
            ach[j] = (char) (ach[j] ^ key);
        }

        return (new String(ach)).intern();
    }

    private void assertNoError(MultipartHttpServletRequest multipartRequest, ResponseResult result) {
        try {
            // An empty file map sets the no-files key but does not stop the error-attribute check
            // that follows.
            if (multipartRequest.getFileMap().isEmpty()) {
                result.setErrorKey(NO_FILES_ERROR_KEY);
            }
            // An error object stored by the multipart parser is thrown so the catch blocks can map
            // it: permission and VFS state failures get the permission key, anything else gets the
            // request key, including a ClassCastException if the attribute is not an Exception.
            if (multipartRequest.getAttribute(ERROR_ATTRIBUTE) != null) {
                throw (Exception) multipartRequest.getAttribute(ERROR_ATTRIBUTE);
            }
        } catch (PermissionException e) {
            result.setErrorKey(PERMISSION_ERROR_KEY);
        } catch (VfsStateException e) {
            result.setErrorKey(PERMISSION_ERROR_KEY);
        } catch (Exception ex) {
            result.setErrorKey(REQUEST_ERROR_KEY);
        }
    }

    /**
     * The result is deferred through WebTools onto the JSP view so the page can read its key.
     */
    private View createSuccessView(ResponseResult result) {
        return WebTools.deferResponseResult(new JstlView(SUCCESS_VIEW_NAME), result);
    }

    private View createErrorView(ResponseResult result) {
        return WebTools.deferResponseResult(new JstlView(ERROR_VIEW_NAME), result);
    }

    /**
     * Returns null when no form data is stored in the HTTP session or it has no entry for this
     * path.
     */
    private FileUploadData getFileUploadData(String path, RequestContext requestContext) {
        FormData formData = (FormData) requestContext.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
        return formData != null ? formData.getFileData(path) : null;
    }

    private void clearFormData(RequestContext requestContext) {
        requestContext.removeHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
    }

    /**
     * A file counts as valid only if it exists and its name passes StringTools.isValidString.
     */
    private boolean isValid(MultipartFile file) {
        return file != null && StringTools.isValidString(file.getName());
    }

    /**
     * Failures are logged as a warning and swallowed so cleanup in upload's finally block cannot
     * throw.
     */
    private void deleteFileQuiet(VirtualFile targetFile) {
        try {
            targetFile.setSecured(true);
        } catch (IOException e) {
            Logger.getAnonymousLogger().warning(DELETE_FAILED_MESSAGE + e.getMessage());
        }
    }

    /**
     * Copies the result's current key into progress, where the progress view reads it.
     */
    private void setUploadError(UploadSession session, ResponseResult result) {
        session.progress.setErrorKey(result.getKey());
    }

    private UploadSession getUploadSession(RequestContext requestContext) {
        // getSession(false) does not create an HTTP session, so no upload session is looked up
        // when the client has none.
        return WebTools.getUploadSession(requestContext.getRequest().getSession(false));
    }

    private String createUploadUrl(UploadSession session, HttpServletRequest request) {
        // The prefix plus session id is resolved relative to the full request URL by URI.resolve,
        // then each regex match of the pattern is replaced to give the URL the client posts to.
        String pathPrefix = URI.create(request.getRequestURL().toString()).resolve(UPLOAD_PATH_PREFIX + session.id).toASCIIString();
        return pathPrefix.replaceAll(UPLOAD_URL_PATTERN, UPLOAD_URL_REPLACEMENT);
    }

    private void cancelUploadSession(String sessionId, RequestContext requestContext) {
        UploadSession uploadSession = getUploadSession(requestContext);
        // A wrong or stale id leaves the current session untouched.
        if (uploadSession != null && uploadSession.id.equals(sessionId))
            uploadSession.progress.setCanceled();
    }

    private UploadSession createUploadSession(RequestContext requestContext) {
        // A new random identifier of length 64 becomes the session id that later upload and
        // progress messages must echo.
        String sessionId = new String(Identifier.generate(64));
        UploadSession session = new UploadSession(sessionId);
        // The session is stored in the existing HTTP session, replacing whatever upload session
        // WebTools held there.
        WebTools.setUploadSession(session, requestContext.getRequest().getSession(false));
        return session;
    }
}
