/*
 * Request that carries a theme name to a ServiceEventHandler. The handler can answer by storing a
 * WebTheme through setTheme, and the caller reads it back with getTheme.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceEvent implements Request<ServiceEventHandler> {

    private final String themeName;
    /**
     * Stays null until a handler calls setTheme, so it is the request's result slot and cannot be
     * final.
     */
    private WebTheme theme;

    public ServiceEvent(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeName() {
        return themeName;
    }

    public WebTheme getTheme() {
        return theme;
    }

    public void setTheme(WebTheme theme) {
        this.theme = theme;
    }

    public boolean accept(ServiceEventHandler handler, EventContext context) throws RequestException {
        // Returns true whatever the handler did, so a handler that sets no theme still counts as
        // having handled the request.
        handler.handleThemeRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
