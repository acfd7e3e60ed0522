/*
 * Serves the ad hoc web pages for sharing files and for downloading them by password. A handler
 * event binds this visitor to both request types on the connection. A details request may submit a
 * share through the manager and then renders either a result page or the form. A credentials
 * request looks the transfer up by password, resolves its file in the virtual file system and
 * streams it. Outcomes travel through the request's ResponseResult, whose success or error key
 * chooses the view that is rendered.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.adhoctransfer.ManagerException;
import com.elrorio.inet.mft.subsystems.adhoctransfer.NotFoundException;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferException;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.NamedPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsGeneralException;
import com.elrorio.inet.vfs.VfsLockException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.PermissionException;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

public class AdHocTransferHandler extends AdHocTransferBaseHandler implements AdHocTransferDetailsVisitor, AdHocTransferCredentialsVisitor {

    /**
     * File system used to resolve a shared transfer's path and to open its content stream for
     * download.
     */
    private final ServerContext virtualFileSystem;

    public AdHocTransferHandler(com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferHandler handler, ServerContext vfs) {
        super(handler);
        Assert.notNull(vfs);
        virtualFileSystem = vfs;
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getConnectionContext();
        // The details request class is stored under a key from the string table, and both request
        // types are then dispatched to this object's visit methods.
        connectionContext.setAttribute(AdHocTransferHandler.strings[25], AdHocTransferDetailsRequest.class);
        connectionContext.bind(AdHocTransferDetailsRequest.class, this);
        connectionContext.bind(AdHocTransferCredentialsRequest.class, this);
    }

    @Override
    public void visit(AdHocTransferDetailsRequest request) {
        ResponseResult result = request.getResult();

        // transfer
        if (isTransferSubmission(request)) {
            // Notices are applied before the success check, so anything they record in the result
            // is seen by that check and can stop the share.
            request.handleNotice(new TransferResponseVisitor(createViewHelper(request)));
            if (result.isSuccess())
                performTransfer(request.getSession(), request.buildDetails(), result);
        }

        // respond
        View view;
        // Decided after performTransfer has set its key, so the same result both picks the page
        // and carries its message.
        if (isTransferSubmission(request)) {
            view = result.isSuccess()
                    ? buildResultView(request)          // hide form
                    : buildTransferFormWithResult(request);   // show form with error
        } else {
            view = buildTransferForm(request);                     // show form
        }
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }


    @Override
    public void visit(AdHocTransferCredentialsRequest request) {
        ResponseResult result = request.getResult();

        // download
        View view;
        ViewHelper helper = createViewHelper(request);
        // As in the details visit, notices are applied before the success check.
        request.handleNotice(new TransferResponseVisitor(helper));
        if (result.isSuccess()) {
            // Any exception out of buildDownloadView falls back to the result page instead of
            // reaching the servlet; buildDownloadView has already set an error key where it
            // matches a known failure.
            try {
                view = buildDownloadView(request, result);
            } catch (Exception e) {
                view = buildDownloadResultView(request);
            }

        } else {
        // respond
            view = buildDownloadResultView(request);
        }
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    /**
     * Shares the details under the session's operation context and records the outcome on the
     * result. The success key is set only when share returns; each caught failure type is logged
     * as a warning and mapped to its own error key. Unchecked exceptions are not caught here and
     * leave the result untouched.
     */
    protected void performTransfer(ConnectionContext connectionContext, AdHocTransferDetails details, ResponseResult result) {
        try {
            OperationContext operations = getOperationContext(connectionContext);
            manager.share(operations, details);
            result.setSuccessKey(strings[21]);
        } catch (PermissionException e) {
            logger.log(Level.WARNING, strings[17], e);
            result.setErrorKey(strings[22]);
        } catch (AdHocTransferException e) {
            logger.log(Level.WARNING, strings[16], e);
            result.setErrorKey(strings[20]);
        } catch (ManagerException ex) {
            logger.log(Level.WARNING, strings[18], ex);
            result.setErrorKey(strings[19]);
        }
    }


    /**
     * Looks the transfer up by password, resolves its path and builds the streaming view. A
     * transfer that is not found yields the error page without throwing, and its error key is set
     * only on an explicit download submission, so a plain visit shows that page with no message.
     * Every other failure sets an error key and is rethrown, so visit shows the result page.
     */
    private View buildDownloadView(AdHocTransferCredentialsRequest request, ResponseResult result) throws Exception {
        View view;
        try {
            OperationContext context = getOperationContext(request.getSession());
            AdHocTransferObject transfer = manager.download(context, request.getPassword(), request.getPasswordChars());
            // One operation context serves lookup, path resolution and the stream, so the whole
            // download runs under the session's context.
            VirtualFile file = virtualFileSystem.resolveFile(context, transfer.getPath());
            view = createDownloadView(context, file, request.getPassword());
        } catch (NotFoundException e) {
            if (isDownloadSubmission(request)) {
                result.setErrorKey(strings[7]);
            }
            view = buildDownloadErrorView(request);
        } catch (NamedPathException e) {
            result.setErrorKey(strings[10]);
            throw e;
        } catch (VfsLockException e) {
            result.setErrorKey(strings[11]);
            throw e;
        } catch (VfsGeneralException e) {
            result.setErrorKey(strings[9]);
            throw e;
        } catch (Exception e) {
            result.setErrorKey(strings[8]);
            logger.warning(strings[6] + e);
            throw e;
        }
        return view;
    }

    /**
     * Builds the set of shared file paths shown on the form. A TreeSet sorts the paths and drops
     * duplicates. When listing fails, the set holds a single entry from the string table instead:
     * one entry for a permission failure, and another, logged, for any other error.
     */
    private Set<String> collectFileNames(AdHocTransferDetails details, ConnectionContext connectionContext) {
        Set<String> names;
        try {
            // Fetched straight from the registry rather than through getOperationContext.
            OperationContext operations = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(connectionContext);
            Collection<VirtualFile> files = manager.getSharedFiles(operations, details);
            names = new TreeSet<String>();
            for (VirtualFile f : files) {
                names.add(f.getPath());
                // With the flag set, only the first path is collected.
                if (AdHocTransferBaseRequest.flag) break;
            }
        } catch (PermissionException e) {
            names = Collections.singleton(strings[4]);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[3], e);
            names = Collections.singleton(strings[2]);
        }
        return names;
    }

    /**
     * The content stream is opened at offset 0 before the view exists. If getSize or openStream
     * fails, the BaseVfsException reaches the catch blocks in buildDownloadView. The listener
     * receives the manager, context, password and file.
     */
    private View createDownloadView(OperationContext context, VirtualFile file, String password) throws BaseVfsException {
        return new AdHocTransferDownloadView(
                this,
                file.getName(),
                file.getSize(),
                virtualFileSystem.openStream(context, file, 0L),
                context,
                new AdHocTransferFileListener(manager, context, password, file));
    }

    // ----------------------------------------------------------------------------------------------
    // -=[ Views ]=-
    // ----------------------------------------------------------------------------------------------

    private View buildTransferForm(AdHocTransferDetailsRequest request) {
        // The form's model holds the view helper, the details built from the request, the shared
        // file names and the result.
        AdHocTransferDetails details = request.buildDetails();
        View view = new JstlView(strings[14]);
        view.addObject(strings[15], createViewHelper(request));
        view.addObject(strings[12], details);
        view.addObject(strings[13], collectFileNames(details, request.getSession()));
        view.addObject(request.getResult());
        return view;
    }

    private View buildResultView(AdHocTransferDetailsRequest request) {
        View view = new JstlView(strings[0]);
        view.addObject(request.getResult());
        return view;
    }

    private View buildTransferFormWithResult(AdHocTransferDetailsRequest request) {
        // Relies on addObject returning the view, so the result can be chained onto the built
        // form.
        return buildTransferForm(request).addObject(request.getResult());
    }

    private View buildDownloadErrorView(AdHocTransferCredentialsRequest request) {
        // Message resources are looked up for the request's username and passed to the view.
        TaggedProperties messageResources = request.getDomainResources(request.getUsername(), false);
        View view = new JstlView(strings[24], messageResources);
        view.addObject(request.getResult());
        return view;
    }

    private View buildDownloadResultView(AdHocTransferCredentialsRequest request) {
        TaggedProperties messageResources = request.getDomainResources(request.getUsername(), false);
        View view = new JstlView(strings[1], messageResources);
        view.addObject(request.getResult());
        return view;
    }

    private boolean isTransferSubmission(AdHocTransferDetailsRequest request) {
        // A submission is detected by a form name from the string table; the download check below
        // uses a different entry.
        return isFormSubmission(strings[23], request);
    }

    private boolean isDownloadSubmission(AdHocTransferCredentialsRequest request) {
        return isFormSubmission(strings[5], request);
    }

    /**
     * Every view name, model key, result key and log message in this class is an index into this
     * table, decoded once when the class loads.
     */
    private static final String strings[] = {
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
            decodeWithKey(toCharsWithKey("")),
    };

    /**
     * Arrays shorter than two characters have their first character XORed with 36 before decoding.
     */
    private static char[] toCharsWithKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 36;
        }
       return chars;
    }

    /**
     * XORs each character with a five-character key chosen by position, so index 7 uses key
     * character 7 % 5 = 2, and then interns the result. The array passed in is changed in place.
     */
    private static String decodeWithKey(char[] encoded) {
        char[] xored = encoded;
        for (int i = 0, length = xored.length; length > i; i++) {
            xored[i] ^= "\u001bMfX$".charAt(i % 5);
        }
        return new String(xored).intern();
    }
}
