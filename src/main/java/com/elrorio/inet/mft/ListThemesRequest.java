/*
 * Fetches the available WebTheme collection through a ListThemesRequestHandler. The caller reads
 * it with getThemes, and an unhandled request throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import java.util.Collection;

public class ListThemesRequest implements Request<ListThemesRequestHandler> {

    /**
     * Null until a handler calls setThemes.
     */
    private Collection<WebTheme> themes;

    public Collection<WebTheme> getThemes() {
        return themes;
    }

    public void setThemes(Collection<WebTheme> themes) {
        this.themes = themes;
    }

    public boolean accept(ListThemesRequestHandler handler, EventContext context) throws RequestException {
        handler.handleThemeListRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
