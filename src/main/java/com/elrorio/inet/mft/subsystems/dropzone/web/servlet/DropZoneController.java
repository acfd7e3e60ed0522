/*
 * Handles drop-zone web requests: GET requests on two fixed paths start or cancel an upload
 * session or report its progress, and multipart submissions write each uploaded file into the
 * DropZone. processFormSubmission routes the session and progress cases, and other submissions go
 * through the base class's validate and onSubmit. The UploadSession kept in the HTTP session is
 * shared state: processCreateSession stores it, processCancelSession cancels it, the progress view
 * reads it, and upload and UploadProgressListener update it while files are written. The static
 * guardFlag, which DropZoneUploadFormController can flip, limits the upload loop to one file and
 * changes how wrapped upload errors are keyed.
 */
package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.subsystems.dropzone.DropZonePaths;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneView;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.SimpleFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JavaScriptCallbackView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.FileRequestFailure;
import com.elrorio.util.IOTools;
import com.elrorio.util.Identifier;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.TaggedProperties;

import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Form controller that shows DropZoneView and reads its view names, parameter names, paths and
 * message keys from controllerStrings by index.
 */
@SuppressObfuscation
public class DropZoneController extends SimpleFormController {

    /**
     * Shared switch read here and in DropZoneUploadFormController. When true, onSubmit stops after
     * the first file and handleError replaces a cause's key with the generic one.
     * DropZoneUploadFormController.referenceData flips it when AbstractEvent.guardCounter is
     * non-zero.
     */
    public static boolean guardFlag;

    /**
     * Seventeen constants, and each index from 0 to 16 is read somewhere in this class.
     */
    private static final String[] controllerStrings;

    static {
        // Built once at class load. Each use depends on an entry's position, so inserting an entry
        // shifts every later index.
        controllerStrings = new String[] {
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars(""))
        };
    }

    /**
     * The failure path in onSubmit builds its own view from index 2 instead of using these views.
     */
    public DropZoneController() {
        setFormView(new DropZoneView());
        setSuccessView(new JstlView(controllerStrings[12]));
    }

    @Override
    protected View processFormSubmission(RequestContext request, ResponseContext response) {
        if (isStartNewUploadSession(request)) {
            return processCreateSession(request, response);
        } else if (isCancelUploadSession(request)) {
            return processCancelSession(request, response);
        } else if (isUploadProgressRequest(request)) {
            return processUploadProgress(request, response);
        }

        return super.processFormSubmission(request, response);
    }

    @Override
    protected boolean isFormSubmission(RequestContext request) {
        return super.isFormSubmission(request) || isUploadSessionRequest(request) || isUploadProgressRequest(request);
    }

    /**
     * Replies with a script callback that carries the new session id (key 0) and the URL the
     * client should send files to (key 13).
     */
    protected View processCreateSession(RequestContext request, ResponseContext resposne) {
        UploadSession uploadSession = createUploadSession(request);
        String uploadUrl = createUploadUrl(uploadSession, request.getRequest());
        View view = new JavaScriptCallbackView();
        view.addObject(controllerStrings[0], uploadSession.id);
        view.addObject(controllerStrings[13], uploadUrl);
        return view;
    }

    /**
     * With no id parameter, an empty callback is returned and nothing changes. With an id, the
     * session is canceled only if the ids match, but stored form data is cleared either way.
     */
    protected View processCancelSession(RequestContext request, ResponseContext response) {
        JavaScriptCallbackView view = new JavaScriptCallbackView();
        String uploadId = request.getParameter(controllerStrings[0], null);
        if (uploadId != null) {
            cancelUploadSession(uploadId, request);
            clearFormData(request);
        }
        return view;
    }

    /**
     * If the request resolves to no drop zone, the session's progress gets the generic error key
     * (index 6, also used by handleError) before the view is built.
     */
    protected View processUploadProgress(RequestContext request, ResponseContext response) {
        UploadSession uploadSession = WebTools.getUploadSession(request.getRequest().getSession(false));
        DropZone zone = DropZonePaths.getDropZone(request.getRequest());
        if (zone == null) {
            uploadSession.progress.setErrorKey(controllerStrings[6]);
        }
        
        return new UploadProgressView(uploadSession, getDomainResources(request));
    }

    /**
     * A start request is an upload-session GET whose boolean parameter at index 4 is true.
     */
    protected boolean isStartNewUploadSession(RequestContext request) {
        return isUploadSessionRequest(request) && request.getParameterBoolean(controllerStrings[4]);
    }

    /**
     * A cancel request is an upload-session GET carrying any value for the parameter at index 5.
     * processCancelSession reads the id itself from the parameter at index 0.
     */
    protected boolean isCancelUploadSession(RequestContext request) {
        return isUploadSessionRequest(request) && request.getParameter(controllerStrings[5], null) != null;
    }

    /**
     * Matches GET requests whose path, as trimmed by getRequestPath, equals the path at index 9.
     */
    protected boolean isUploadSessionRequest(RequestContext request) {
        return isGetMethod(request.getRequest()) && controllerStrings[9].equals(getRequestPath(request));
    }

    /**
     * Same test as isUploadSessionRequest, against the progress path at index 16.
     */
    protected boolean isUploadProgressRequest(RequestContext request) {
        return isGetMethod(request.getRequest()) && controllerStrings[16].equals(getRequestPath(request));
    }

    @Override
    protected void validate(RequestContext request, ResponseResult result) {
        HttpServletRequest servletRequest = request.getRequest();
        if (servletRequest instanceof MultipartHttpServletRequest == false ||
            ((MultipartHttpServletRequest)servletRequest).getFileMap().isEmpty()) {

            result.setErrorKey(controllerStrings[15]);
        }
    }

    @Override
    protected View onSubmit(RequestContext request, ResponseContext response) {
        // Read once, so a change to the flag during the upload does not alter this request's
        // loops.
        boolean breakLoops = guardFlag;
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request.getRequest();
        ResponseResult result = response.getResult();
        // Fetched before the try so the failure path after it can record the error key on the same
        // session.
        UploadSession session = getUploadSession(request);

        try {
            // Throws an exception stored as a request attribute before any file is written.
            assertNoError(multipartRequest);

            DropZone zone = getDropZone(request);
            Map<String,MultipartFile[]> files = multipartRequest.getFileMap();
            for (MultipartFile[] multipartFiles : files.values()) {
                // Cancellation is checked only between files, so a cancel stops the next file, not
                // the one being written.
                for (int i=0; i < multipartFiles.length && session.progress.isCanceled() == false; i++) {
                    upload(zone, multipartFiles[i], session, request);
                    if (breakLoops) break;
                }
                if (breakLoops) break;
            }

            // The success key is set only when progress reports complete. Otherwise the success
            // view gets the result unchanged.
            if (session.progress.isComplete())
                result.setSuccessKey(controllerStrings[1]);

            return deferResponseResult(getSuccessView(), result);
        } catch (Throwable e) {
            // Sets the error key first, so the log call and setUploadError below see it.
            handleError(e, result);
            Logger.getAnonymousLogger().log(Level.WARNING, controllerStrings[3], e);
        } finally { clearFormData(request); }

        // Reached only through the catch, because the try block always returns.
        setUploadError(session, result);
        return deferResponseResult(new JstlView(controllerStrings[2]), result);
    }

    private TaggedProperties getDomainResources(RequestContext request) {
        return DropZonePaths.getDomainResources(request.getRequest());
    }

    private View deferResponseResult(View view, ResponseResult result) {
        return WebTools.deferResponseResult(view, result);
    }

    /**
     * Trims one leading character when the path starts with the given prefix, so the paths in
     * controllerStrings are compared without it.
     */
    private String getRequestPath(RequestContext request) {
        UrlPathHelper pathHelper = new UrlPathHelper(request.getRequest());
        String path = pathHelper.getPathWithinServletMapping();
        if (path.startsWith("")) path = path.substring(1);
        return path;
    }

    /**
     * Builds upload parameters from the part's stream and name, the server and client host and
     * port, and the form values stored for this file. The zone then copies the file, with an
     * UploadProgressListener updating the session. Progress is marked complete in finally unless
     * the session was canceled, and this also happens after a failure.
     */
    private void upload(DropZone zone, MultipartFile file, UploadSession session,
            RequestContext request) throws Throwable {

        InputStream input = null;
        try {
            // The null tag selects UploadProgressListener's package-private constructor.
            UploadProgressListener listener = new UploadProgressListener(this, session, null);
            DropZone.UploadParameters parameters = new DropZone.UploadParameters(
                    file.getInputStream(),
                    file.getName(),
                    request.getRequest().getServerName(),
                    request.getRequest().getServerPort(),
                    request.getRequest().getRemoteHost(),
                    request.getRequest().getRemotePort(),
                    getEventAttributes(file, request));

            session.progress.setMedia(file, null);
            session.progress.setSource(input);
            zone.upload(listener, parameters);
            // The listener's onError stores the exception on the session. Rethrowing it here turns
            // a reported error into a failure of the whole submission.
            if (session.getError() != null) throw session.getError();
        } finally {
            IOTools.close(input);
            if (session.progress.isCanceled() == false)
                session.progress.setComplete();
        }
    }

    /**
     * The stored attribute is cast to Exception, and onSubmit catches whatever is thrown, a cast
     * failure included.
     */
    private void assertNoError(MultipartHttpServletRequest multipartRequest) throws Exception {
        if (multipartRequest.getAttribute(controllerStrings[14]) != null)
            throw (Exception)multipartRequest.getAttribute(controllerStrings[14]);
    }

    private DropZone getDropZone(RequestContext request) {
        return DropZonePaths.getDropZone(request.getRequest());    
    }

    /**
     * Without stored form data the upload gets an empty attribute map. With it, the entry that
     * DropZoneUploadFormController recorded under this file name supplies the attributes.
     */
    private Map<String,Object> getEventAttributes(MultipartFile file, RequestContext request) {
        FormData formData = DropZonePaths.getFormData(request.getRequest());
        return formData != null ?
            formData.getFileData(file.getName()).asAttributes() : Collections.emptyMap();
    }

    private void clearFormData(RequestContext request) {
        DropZonePaths.clearFormData(request.getRequest());
    }

    /**
     * Copies the key that handleError set into the session, so the progress view reports it.
     */
    private void setUploadError(UploadSession session, ResponseResult result) {
        session.progress.setErrorKey(result.getKey());
    }

    /**
     * getSession(false) looks up an existing HTTP session without creating one.
     */
    private UploadSession getUploadSession(RequestContext request) {
        return WebTools.getUploadSession(request.getRequest().getSession(false));
    }

    /**
     * The id comes from Identifier.generate(64) and is stored in the current HTTP session.
     */
    private UploadSession createUploadSession(RequestContext request) {
        String id = new String(Identifier.generate(64));
        UploadSession session = new UploadSession(id);
        WebTools.setUploadSession(session, request.getRequest().getSession(false));
        return session;
    }

    /**
     * Resolves the relative reference at index 8 against the current request URL using
     * URI.resolve. Then it formats the pattern at index 7 with that absolute URL and the session
     * id.
     */
    private String createUploadUrl(UploadSession session, HttpServletRequest request) {
        String url = URI.create(request.getRequestURL().toString()).resolve(controllerStrings[8]).toASCIIString();
        return String.format(controllerStrings[7], url, session.id);
    }

    /**
     * Comparing ids keeps a stale cancel from stopping a newer session.
     */
    private void cancelUploadSession(String id, RequestContext request) {
        UploadSession session = getUploadSession(request);
        if (session != null && session.id.equals(id)) {
            session.progress.setCanceled();
        }
    }

    /**
     * Rethrows to dispatch on type. FileRequestFailure is tested before BaseVfsException, so it
     * keeps key 11 even if it is a subtype. An UploadException with a cause is keyed by that
     * cause. For example, a wrapped BaseVfsException yields key 10 while guardFlag is false. When
     * guardFlag is true, the cause's key is then overwritten with key 6. Anything else gets key 6.
     */
    private void handleError(Throwable throwable, ResponseResult result) {
        try {
            throw throwable;
        } catch (FileRequestFailure e) {
            result.setErrorKey(controllerStrings[11]);
        } catch (BaseVfsException e) {
            result.setErrorKey(controllerStrings[10]);
        } catch (DropZone.UploadException e) {
            if (e.getCause() != null) {
                handleError(e.getCause(), result);
                if (!guardFlag) return;
            }
            result.setErrorKey(controllerStrings[6]);
        } catch (Throwable t) {
            result.setErrorKey(controllerStrings[6]);
        }
    }

    // Decodes an XOR-obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5: indexes 0, 5, 10 and so on
     * use 3, indexes 1, 6 and so on use 103, and so on. It then interns the result, so equal
     * constants share one String.
     */
    private static String decodeXorStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
