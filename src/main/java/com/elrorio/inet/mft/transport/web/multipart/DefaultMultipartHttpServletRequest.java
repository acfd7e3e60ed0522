/*
 * Wraps a servlet request whose multipart body was parsed elsewhere. Parameter lookups are
 * answered from the parsed field map, not from the wrapped request. Files are looked up by field
 * name in a second map. Both maps are kept as unmodifiable views, so they cannot be changed
 * through this object.
 */
package com.elrorio.inet.mft.transport.web.multipart;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A multipart request whose fields and files were parsed already.
 */
public class DefaultMultipartHttpServletRequest extends HttpServletRequestWrapper implements MultipartHttpServletRequest {
    private final Map<String, String[]> parameters;
    private final Map<String, MultipartFile[]> files;

    public DefaultMultipartHttpServletRequest(HttpServletRequest request, Map<String, String[]> parameters,
                                              Map<String, MultipartFile[]> files) {
        super(request);
        this.parameters = Collections.unmodifiableMap(parameters);
        this.files = Collections.unmodifiableMap(files);
    }

    @Override
    public String getParameter(String name) {
        String[] values = parameters.get(name);
        // The first value is returned, or null where the name is absent or its array is empty.
        return (values != null && values.length > 0) ? values[0] : null;
    }

    @Override
    public String[] getParameterValues(String name) {
        return parameters.get(name);
    }

    @Override
    public Enumeration getParameterNames() {
        // Only the parsed form fields are listed. Parameters of the wrapped request do not appear.
        return Collections.enumeration(parameters.keySet());
    }

    @Override
    public Map getParameterMap() {
        return parameters;
    }

    /**
     * Lists the names of the file fields only. Plain form fields are reached through the parameter
     * methods.
     */
    public Iterator<String> getFieldNames() {
        return files.keySet().iterator();
    }

    public MultipartFile getFile(String fieldName) {
        MultipartFile[] values = files.get(fieldName);
        // As with getParameter, the first file is returned, or null where the field has none.
        return (values != null && values.length > 0) ? values[0] : null;
    }

    public MultipartFile[] getFileValues(String fieldName) {
        return files.get(fieldName);
    }

    public Map<String, MultipartFile[]> getFileMap() {
        return files;
    }
}
