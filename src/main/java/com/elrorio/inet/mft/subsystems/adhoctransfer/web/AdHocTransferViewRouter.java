/*
 * Handles the ad hoc pages for listing, renewing and revoking shares. A handler event binds this
 * visitor to six request types. The info and base visits may render an internal resource view when
 * a named form is submitted. The ids, names, downloads and object ids visits act only on forwarded
 * requests, renewing or revoking shares through the manager, and then render a JSTL page, a status
 * page or a redirect. Failures are logged and recorded as error keys on the request's
 * ResponseResult, which decides the response.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Date;
import java.util.logging.Level;

public class AdHocTransferViewRouter extends AdHocTransferBaseHandler implements AdHocTransferInfoVisitor, AdHocTransferBaseVisitor, AdHocTransferIdsVisitor, AdHocTransferDownloadsVisitor, AdHocTransferNamesVisitor, AdHocTransferObjectIdsVisitor {

    /**
     * Form names tested by the two submission checks, plus the redirect target; all three are set
     * in the static block.
     */
    private static final String primaryFormName;
    private static final String secondaryFormName;
    private static final String redirectPath;


    public AdHocTransferViewRouter(com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferHandler handler) {
        super(handler);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getConnectionContext();
        // Each request type is first stored as an attribute under its own key and then bound to
        // this object, so all six dispatch to the visit methods here.
        connectionContext.setAttribute(encodedStrings[16], AdHocTransferInfoRequest.class);
        connectionContext.bind(AdHocTransferInfoRequest.class, this);

        connectionContext.setAttribute(encodedStrings[12], AdHocTransferIdsRequest.class);
        connectionContext.bind(AdHocTransferIdsRequest.class, this);

        connectionContext.setAttribute(encodedStrings[15], AdHocTransferNamesRequest.class);
        connectionContext.bind(AdHocTransferNamesRequest.class, this);

        connectionContext.setAttribute(encodedStrings[11], AdHocTransferBaseRequest.class);
        connectionContext.bind(AdHocTransferBaseRequest.class, this);

        connectionContext.setAttribute(encodedStrings[14], AdHocTransferDownloadsRequest.class);
        connectionContext.bind(AdHocTransferDownloadsRequest.class, this);

        connectionContext.setAttribute(encodedStrings[13], AdHocTransferObjectIdsRequest.class);
        connectionContext.bind(AdHocTransferObjectIdsRequest.class, this);
    }

    @Override
    public void visit(AdHocTransferInfoRequest request) {
        View view;
        // A primary submission renders an internal resource view and returns. With the flag set,
        // control falls through to the secondary check and then to the page view.
        if (isPrimaryFormSubmission(request)) {
            view = new InternalResourceView(encodedStrings[3]);
            if (!AdHocTransferBaseRequest.flag) {
                view.render(request.getRequest(), request.getResponse());
                request.setHandled();
                return;
            }
        }
        if (isSecondaryFormSubmission(request)) {
            view = new InternalResourceView(encodedStrings[4]);
            if (!AdHocTransferBaseRequest.flag) {
                view.render(request.getRequest(), request.getResponse());
                request.setHandled();
                return;
            }
        }
        // Notices are applied to the result before the page view takes it into its model.
        request.handleNotice(new TransferResponseVisitor(createViewHelper(request)));
        view = buildPageView(request);

        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }


    @Override
    public void visit(AdHocTransferBaseRequest request) {
        View view;
        ResponseResult result = request.getResult();
        if (isPrimaryFormSubmission(request)) {
            view = new InternalResourceView(encodedStrings[6]);
            if (!AdHocTransferBaseRequest.flag) {
                view.render(request.getRequest(), request.getResponse());
                request.setHandled();
                return;
            }
        }
        if (isSecondaryFormSubmission(request)) {
            view = new InternalResourceView(encodedStrings[7]);
            if (!AdHocTransferBaseRequest.flag) {
                view.render(request.getRequest(), request.getResponse());
                request.setHandled();
                return;
            }
        }

        request.handleNotice(new TransferResponseVisitor(createViewHelper(request)));
        // A failed result redirects instead of showing the status page.
        view = result.isSuccess()
                ? buildStatusView(request)
                : new RedirectView(redirectPath);
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    @Override
    public void visit(AdHocTransferIdsRequest request) {
        ResponseResult result = request.getResult();
        // Only forwarded requests change anything. A direct request goes straight to view
        // selection with the result as it stands, which redirects when that result is successful.
        if (isForwardRequest(request)) {
            ViewHelper helper = createViewHelper(request);
            request.handleNotice(new TransferResponseVisitor(helper));
            if (result.isSuccess()) {
                // Date(long) reads the limit as milliseconds since the epoch; the same limit
                // serves every id.
                Date limit = new Date(request.getLimit());
                String[] items = request.getIds();
                // Each id looks up its advice and renews all of that advice's objects. A failure
                // sets an error key on the shared result, but the loop still tries the later ids.
                for (String aemId : items ) {
                    AdHocTransferAdvice advice = helper.findAdvice(aemId);
                    transferAdviceAt(advice, new UnaryPredicate.True(), limit, request.getRequestContext(), result);
                    // With the flag set, only the first id is processed.
                    if (AdHocTransferBaseRequest.flag) break;
                }
            }
        }
        // Success redirects; a failure renders the page again with the result.
        View view = result.isSuccess()
                ? new RedirectView(redirectPath)
                : buildPageView(request);
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    @Override
    public void visit(AdHocTransferNamesRequest request) {
        ResponseResult result = request.getResult();
        if (isForwardRequest(request)) {
            ViewHelper helper = createViewHelper(request);
            request.handleNotice(new TransferResponseVisitor(helper));
            if (result.isSuccess()) {
                String[] items = request.getNames();
                for (String aemId : items ) {
                    AdHocTransferAdvice advice = helper.findAdvice(aemId);
                    // Revokes with a predicate that accepts every object of the advice.
                    transferAdviceAll(advice, new UnaryPredicate.True(), result);
                    if (AdHocTransferBaseRequest.flag) break;
                }
            }
        }
        View view = result.isSuccess()
                ? new RedirectView(redirectPath)
                : buildPageView(request);
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    @Override
    public void visit(AdHocTransferDownloadsRequest request) {
        ResponseResult result = request.getResult();
        if (isForwardRequest(request)) {
            ViewHelper helper = createViewHelper(request);
            request.handleNotice(new TransferResponseVisitor(helper));
            if (result.isSuccess()) {
                String aemId = request.getBody();
                AdHocTransferAdvice advice = helper.findAdvice(aemId);
                // Only objects matched by the requested files are renewed, up to the request's
                // limit.
                transferAdviceAt(advice, helper.transferObjectFilter(request.getFiles()), new Date(request.getLimit()), request.getRequestContext(), result);
            }
        }
        // The status view is rendered whether or not the renewal ran or succeeded.
        View view = buildStatusView(request);
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    @Override
    public void visit(AdHocTransferObjectIdsRequest request) {
        ResponseResult result = request.getResult();
        if (isForwardRequest(request)) {
            ViewHelper helper = createViewHelper(request);
            request.handleNotice(new TransferResponseVisitor(helper));
            if (result.isSuccess()) {
                String aemId = request.getBody();
                AdHocTransferAdvice advice = helper.findAdvice(aemId);
                // Only objects matched by the requested object ids are revoked.
                transferAdviceAll(advice, helper.transferObjectFilter(request.getObjectIds()), result);
            }
        }
        View view = buildStatusView(request);
        view.render(request.getRequest(), request.getResponse());
        request.setHandled();
    }


    /**
     * Renews the advice's objects that pass the filter, up to the limit. The details pass the
     * incoming request's secure flag, server name and port to the manager. Any exception is logged
     * and turned into an error key, so the caller always goes on to render a view.
     */
    private void transferAdviceAt(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> filter, Date limit, RequestContext requestContext, ResponseResult result) {
        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setSecure(requestContext.getRequest().isSecure());
        details.setServerName(requestContext.getRequest().getServerName());
        details.setServerPort(requestContext.getRequest().getServerPort());
        try {
            manager.renew(advice, filter, limit, details);
        } catch (Exception e) {
            logger.log(Level.WARNING, encodedStrings[2], e);
            result.setErrorKey(encodedStrings[1]);
        }
    }


    /**
     * Revokes the advice's objects that pass the filter; any exception is logged and recorded as
     * an error key instead of propagating.
     */
    private void transferAdviceAll(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> filter, ResponseResult result) {
        try {
            manager.revoke(advice, filter);
        } catch (Exception e) {
            logger.log(Level.WARNING, encodedStrings[8], e);
            result.setErrorKey(encodedStrings[9]);
        }
    }

    private View buildPageView(AdHocWebMessage webMessage) {
        // The page template from the table, built with the shared model set up in createJstlView.
        return createJstlView(encodedStrings[5], webMessage);
    }

    private View buildStatusView(AdHocTransferBaseRequest request) {
        return createJstlView(encodedStrings[0], request);
    }

    /**
     * Every JSTL page here gets the login info model, the result, and a view helper under a key
     * from the table.
     */
    private View createJstlView(String template, AdHocWebMessage request) {
        View view = new JstlView(template);
        view.addModel(createLoginInfoModel(request));
        view.addObject(request.getResult());
        view.addObject(encodedStrings[10], createViewHelper(request));
        return view;
    }

    private boolean isPrimaryFormSubmission(AdHocWebMessage request) {
        return isFormSubmission(primaryFormName, request);
    }

    private boolean isSecondaryFormSubmission(AdHocWebMessage request) {
        return isFormSubmission(secondaryFormName, request);
    }

    /**
     * Delegates to WebTools, applied to the underlying servlet request.
     */
    private boolean isForwardRequest(AdHocWebMessage request) {
        return WebTools.isForwardRequest(request.getRequest());
    }

    /**
     * Holds view names, attribute keys, model keys and log and error messages, indexed by the code
     * above and filled in the static block.
     */
    private static final String[] encodedStrings;

    static {
        // Set during class initialization, so the form names and the redirect path exist before
        // any visit runs.
        primaryFormName = decodeWithKey(toCharsWithKey(""));
        secondaryFormName = decodeWithKey(toCharsWithKey(""));
        redirectPath = decodeWithKey(toCharsWithKey(""));
        
        encodedStrings = new String[] {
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
    }

    /**
     * Arrays shorter than two characters have their first character XORed with 23 first.
     */
    private static char[] toCharsWithKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 23;
        }
       return chars;
    }

    /**
     * Uses the same position-cycled five-character XOR as the details handler, with this class's
     * own key. The array is changed in place and the string is interned.
     */
    private static String decodeWithKey(char[] encoded) {
        char[] xored = encoded;
        for (int i = 0, length = xored.length; length > i; i++) {
            xored[i] ^= "j:z'\u0017".charAt(i % 5);
        }
        return new String(xored).intern();
    }
}
