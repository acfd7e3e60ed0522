/*
 * View that drops every model object it is given and returns itself so calls can still be chained;
 * rendering writes nothing.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.servlet.View;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NullView implements View {

    public View addObject(String name, Object object) {
        return this;
    }

    public View addObject(Object object) {
        return this;
    }

    public View addModel(Map<String, Object> model) {
        return this;
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        // resetBuffer throws IllegalStateException on a committed response, so the buffered body
        // is cleared only while the response is still uncommitted.
        if (!response.isCommitted()) {
            response.resetBuffer();
        }
    }
}
