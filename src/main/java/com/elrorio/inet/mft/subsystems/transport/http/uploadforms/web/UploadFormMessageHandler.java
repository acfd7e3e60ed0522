/*
 * Serves a two-step upload form flow. A GetUploadFormMessage renders the form page for the next
 * file to describe, and each FormDataMessage stores that file's field values in the session and
 * chooses the next view. handle(HandlerEvent) must run first, because it binds this object as the
 * handler for both message classes. Forms are found by name in a list stored as a connection
 * attribute. Requests share two session attributes: the FormData with the collected values, and a
 * LinkedList of file names still waiting for data, which the GET step fills and each submission
 * shrinks.
 */
package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.LinkedList;
import java.util.List;

public class UploadFormMessageHandler implements TaskEventHandler,
                                                 FormDataMessage.Handler,
                                                 GetUploadFormMessage.Handler {

    /**
     * Session key for the LinkedList of file names still to be described.
     */
    public static final String REMAINING_FILES_SESSION_ATTRIBUTE;

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    static {
        REMAINING_FILES_SESSION_ATTRIBUTE = decodeString(xorChars(""));
    }

    public void handle(HandlerEvent e) {
        ConnectionContext context = e.getConnectionContext();
        // Each message class is stored under its own connection attribute and bound to this
        // handler, so either message reaches the matching handle method.
        context.setAttribute(strings[5], GetUploadFormMessage.class);
        context.bind(GetUploadFormMessage.class, this);
        context.setAttribute(strings[6], FormDataMessage.class);
        context.bind(FormDataMessage.class, this);
    }

    @SuppressWarnings({"unchecked"})
    public void handle(GetUploadFormMessage message) {
        boolean breakOnFirst = FileUploadData.breakOnFirst;
        RequestContext requestContext = message.getRequestContext();
        Form form = getForm(message.getForm(), message.getSession());
        // An unknown form name renders a fallback view and marks the message handled without
        // touching any session state.
        if (form == null) {
            new JstlView(strings[1]).render(message.getRequest(), message.getResponse());
            message.setHandled();
            return;
        }
        // The list is reset from the request's file names only for a non-batch form on a direct
        // request. An include or forward keeps the list already in the session.
        if (!form.isBatch() && !isInternalResourceRequest(requestContext)) setRemainigFiles(message.getFilenames(), requestContext);
        LinkedList<String> remainingFiles = getRemainingFiles(requestContext);
        // For a session list [a.txt, b.txt] the view gets a.txt; an empty list gives null.
        String nextFileName = !remainingFiles.isEmpty() ? remainingFiles.getFirst() : null;
        View view = new JstlView(strings[4]);
        view.addObject(form);
        view.addObject(strings[3], nextFileName);
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
        if (AbstractEvent.breakRequested != 0) FileUploadData.breakOnFirst = !breakOnFirst;
    }

    public void handle(FormDataMessage message) {
        boolean breakOnFirst = FileUploadData.breakOnFirst;
        RequestContext requestContext = message.getRequestContext();
        Form form = getForm(message.getForm(), message.getSession());
        if (form == null) {
            new JstlView(strings[1]).render(message.getRequest(), message.getResponse());
            message.setHandled();
            return;
        }
        // Reuses the FormData in the session, so its batch mode is set by whichever form first
        // created it.
        FormData formDta = getFormData(form, requestContext);
        FileUploadData fileData = newFileUploadData(message);
        formDta.setFileData(message.getFilename(), fileData);
        List<String> remainingFiles = getRemainingFiles(requestContext);
        // Removes the name in place, because getRemainingFiles returns the stored list; when no
        // list is stored, the removal hits a throwaway list.
        remainingFiles.remove(message.getFilename());
        // The condition reduces to "non-batch and files remain". A non-batch form with [b.txt]
        // left after removing a.txt renders the internal resource view. A batch form, or an
        // emptied list, gets the JSTL view instead.
        View view = !form.isBatch() && (form.isBatch() || !remainingFiles.isEmpty()) ? new InternalResourceView(strings[0]) : new JstlView(strings[2]);
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
        if (breakOnFirst) ++AbstractEvent.breakRequested;
    }

    /**
     * Builds a new FileUploadData for the message's form from the non-framework request
     * parameters, joining repeated values.
     */
    private FileUploadData newFileUploadData(FormDataMessage message) {
        boolean breakOnFirst = FileUploadData.breakOnFirst;
        FileUploadData fileData = new FileUploadData(message.getForm());
        for (String paramName : message.getParameterNames()) {
            fileData.setValue(paramName, message.getParameterValues(paramName));
            if (breakOnFirst) break;
        }
        return fileData;
    }

    private FormData getFormData(Form form, RequestContext requestContext) {
        // Created and saved on first use, so later submissions in the same session add to the same
        // object.
        FormData formData = (FormData)requestContext.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
        if (formData == null) {
            formData = new FormData(form.getName(), form.isBatch());
            requestContext.setHttpSessionAttribute(FormData.SESSION_ATTRIBUTE, formData);
        }
        return formData;
    }

    /**
     * Linear search by exact name that returns null when no form matches. The form list attribute
     * must be present, because the loop iterates it directly.
     */
    private Form getForm(String formName, ConnectionContext connectionContext) {
        boolean breakOnFirst = FileUploadData.breakOnFirst;
        for (Form form : getUploadForms(connectionContext)) {
            if (form.getName().equals(formName)) return form;
            if (breakOnFirst) break;
        }
        return null;
    }

    @SuppressWarnings({"unchecked"})
    private LinkedList<String> getRemainingFiles(RequestContext requestContext) {
        // Returns the stored list itself so callers can change it in place. A missing attribute
        // yields a new empty list that is not saved.
        LinkedList<String> remainingFiles = (LinkedList<String>)requestContext.getHttpSessionAttribute(REMAINING_FILES_SESSION_ATTRIBUTE);
        return remainingFiles != null ? remainingFiles : new LinkedList<String>();
    }

    private void setRemainigFiles(List<String> filenames, RequestContext requestContext) {
        // Copies the names into a new LinkedList, which can be shrunk later without touching the
        // fixed-size list from the request.
        requestContext.setHttpSessionAttribute(REMAINING_FILES_SESSION_ATTRIBUTE, new LinkedList<String>(filenames));
    }

    @SuppressWarnings({"unchecked"})
    private List<Form> getUploadForms(ConnectionContext connectionContext) {
        // Unchecked cast: the attribute must hold a List of Form.
        return (List<Form>) connectionContext.getAttribute(strings[7]);
    }

    private boolean isInternalResourceRequest(RequestContext requestContext) {
        // True when the servlet request came through an include or forward dispatch rather than
        // straight from the client.
        return WebTools.isIncludeRequest(requestContext.getRequest()) || WebTools.isForwardRequest(requestContext.getRequest());
    }

    private static char[] xorChars(String index) {
        char[] chars = index.toCharArray();
        if (chars.length < 2) chars[0]^=28;
        return chars;
    }

    // xor-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(char[] deps) {
        for (int di = 0; di < deps.length; di++) {
            int key;
            switch (di % 5) {
                case 0: key = 88; break;
                case 1: key = 112; break;
                case 2: key = 61; break;
                case 3: key = 59; break;
                default: key = 28; break;
            }
            deps[di] ^= key;
        }
        return new String(deps).intern();
    }
}
