/*
 * Describes a result that gathers model entries through chainable add methods and then writes
 * itself to the response.
 */
package com.elrorio.inet.mft.transport.web.servlet;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface View {

    // Suffix appended to a model key.
    public static final String DEFER_KEY_SUFFIX = ".defer";

    View addObject(String modelKey, Object modelValue);

    View addObject(Object modelValue);

    View addModel(Map<String, Object> model);

    void render(HttpServletRequest request, HttpServletResponse response);
}
