/*
 * Collects per-file form field values before a drop-zone upload. A request names a form and one or
 * more files, and the form is shown once per file. Each submission is stored as FileUploadData in
 * the request's FormData until the remaining-file set in the HTTP session runs out, or after one
 * submission if the form is a batch form. DropZoneController later reads these values as event
 * attributes for each uploaded file. Each form lookup re-fetches the forms from the application
 * context by drop-zone id and domain.
 */
package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.subsystems.dropzone.DropZonePaths;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneFormsRequest;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.SimpleFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@SuppressObfuscation
public class DropZoneUploadFormController extends SimpleFormController {

    /**
     * Seven constants, read by index from 0 to 6.
     */
    private static final String[] formControllerStrings;

    /**
     * Formatted with the drop-zone key to name the session attribute holding the remaining file
     * names, so each drop zone keeps its own set.
     */
    private static final String REMAINING_FILES_ATTRIBUTE_PATTERN;
    /**
     * Used both as a request parameter name and as a model key in referenceData.
     */
    private static final String FORM_PARAM;
    private static final String FILENAME_PARAM;

    static {
        formControllerStrings = new String[] {
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars("")),
            decodeXorStrings(toXorChars(""))
        };

        REMAINING_FILES_ATTRIBUTE_PATTERN = decodeXorStrings(toXorChars(""));
        FORM_PARAM = decodeXorStrings(toXorChars(""));
        FILENAME_PARAM = decodeXorStrings(toXorChars(""));
    }

    /**
     * Returned by showForm when validation fails, skipping the base form handling.
     */
    private View errorView;

    public DropZoneUploadFormController() {
        setFormView(new JstlView(formControllerStrings[1]));
        setSuccessView(new JstlView(formControllerStrings[3]));
        setErrorView(new JstlView(formControllerStrings[2]));
    }

    public View getErrorView() {
        return errorView;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    @Override
    protected Map<String, Object> referenceData(RequestContext request, ResponseContext response) {
        boolean flag = DropZoneController.guardFlag;
        Map<String,Object> map = new HashMap<>();
        map.put(formControllerStrings[4], DropZonePaths.getDropZoneKey(request.getRequest()));
        map.put(FORM_PARAM, getFormNamed(request.getParameter(FORM_PARAM), request));
        map.put(FILENAME_PARAM, request.getParameter(FILENAME_PARAM));
        if (AbstractEvent.guardCounter != 0) {
            DropZoneController.guardFlag = !flag;
        }
        return map;
    }

    @Override
    protected View showForm(RequestContext request, ResponseContext response) {
        ResponseResult result = response.getResult();
        validate(request, result);
        if (result.isError())
            return getErrorView();

        if (isFormSubmission(request) == false) {
            setRemainingFiles(Arrays.asList(request.getParameters(FILENAME_PARAM)), request);
        }

        return super.showForm(request, response);
    }

    @Override
    protected void validate(RequestContext request, ResponseResult result) {
        String form = request.getParameter(FORM_PARAM);
        if (StringTools.isValidString(form) == false || getFormNamed(form, request) == null)
            result.setText(String.format(formControllerStrings[6], form), false);

        String[] fileNames = request.getParameters(FILENAME_PARAM);
        if (fileNames == null || fileNames.length == 0)
            result.setText(formControllerStrings[5], false);
    }

    @Override
    protected View onSubmit(RequestContext request, ResponseContext response) {
        boolean flag = DropZoneController.guardFlag;
        String form = request.getParameter(FORM_PARAM);
        String fileName = request.getParameter(FILENAME_PARAM);

        Form formDefinition = getFormNamed(form, request);
        FileUploadData fileUploadData = newFileUploadData(formDefinition, request);
        getFormData(formDefinition, request).setFileData(fileName, fileUploadData);

        // With nothing stored, this is an empty set and the removal does nothing.
        Set<String> remainingFiles = getRemainingFiles(request);
        remainingFiles.remove(fileName);

        Iterator<String> itr = remainingFiles.iterator();
        if (formDefinition.isBatch() == false && itr.hasNext()) {
            request.setParameter(FILENAME_PARAM, itr.next());
            return showForm(request, response);
        }

        View view = super.onSubmit(request, response);
        if (flag) {
            AbstractEvent.guardCounter++;
        }
        return view;
    }

    @Override
    protected boolean isFormSubmission(RequestContext request) {
        return super.isFormSubmission(request) && request.getParameterBoolean(formControllerStrings[0]);
    }

    /**
     * Copies the request values of each form element, keyed by element name. When guardFlag is set
     * at entry, only the first element is copied.
     */
    private FileUploadData newFileUploadData(Form form, RequestContext request) {
        boolean flag = DropZoneController.guardFlag;
        FileUploadData fileData = new FileUploadData(form.getName());
        for (FormElement element : form.getElements()) {
            String name = element.getName();
            String[] values = request.getParameters(name);
            fileData.setValue(name, values);
            if (flag) break;
        }

        return fileData;
    }

    /**
     * Creates and stores the FormData on the first file, using the name and batch setting of that
     * form. Later files reuse it even if the request names a different form.
     */
    private FormData getFormData(Form form, RequestContext request) {
        FormData formData = DropZonePaths.getFormData(request.getRequest());
        if (formData == null) {
            formData = new FormData(form.getName(), form.isBatch());
            DropZonePaths.setFormData(formData, request.getRequest());
        }

        return formData;
    }

    /**
     * Exact-name linear search. A null name never matches, because equals(null) is false. When
     * guardFlag is set, only the first form is checked.
     */
    private Form getFormNamed(String name, RequestContext request) {
        boolean flag = DropZoneController.guardFlag;
        for (Form form : getUploadForms(request)) {
            if (form.getName().equals(name))
                return form;
            if (flag) break;
        }

        return null;
    }

    /**
     * A RequestException is swallowed and yields no forms, so validate then reports the requested
     * form as unknown.
     */
    private Iterable<? extends Form> getUploadForms(RequestContext request) {
        String id = DropZonePaths.getDropZoneId(request.getRequest());
        String domain = DropZonePaths.getDomain(request.getRequest());
        try {
            return getApplicationContext().post(
                    new DropZoneFormsRequest(id, domain))
                .getForms();
        } catch (Request.RequestException e) {
        }

        return Collections.emptyList();
    }

    private Set<String> getRemainingFiles(RequestContext request) {
        String id = DropZonePaths.getDropZoneKey(request.getRequest());
        Set<String> remaining = (Set<String>) request.getHttpSessionAttribute(
            String.format(REMAINING_FILES_ATTRIBUTE_PATTERN, id));

        return remaining != null ? remaining : Collections.<String>emptySet();
    }

    /**
     * TreeSet sorts and removes duplicate names, which fixes the order onSubmit walks them in.
     * showForm calls this only after validation passed, so at least one name is present.
     */
    private void setRemainingFiles(List<String> fileNames, RequestContext request) {
        String id = DropZonePaths.getDropZoneKey(request.getRequest());
        request.setHttpSessionAttribute(String.format(REMAINING_FILES_ATTRIBUTE_PATTERN, id), new TreeSet<>(fileNames));
    }

    // Decodes an XOR-obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    /**
     * XORs each char in place with the key for its index modulo 5 (41, 25, 55, 72, 43), then
     * interns the result.
     */
    private static String decodeXorStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
