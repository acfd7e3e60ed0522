/*
 * A request that is posted to ask for the upload forms of a zone id and path. accept passes it to
 * a DropZoneFormsHandler, and if no handler takes it, onNotHandled throws
 * RequestNotHandledException.
 */
package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class DropZoneFormsRequest implements Request<DropZoneFormsHandler> {

    private final String zoneId;
    private final String path;

    /**
     * Null until a handler calls setForms, and setForms rejects null, so once set it stays
     * non-null.
     */
    private List<Form> forms;

    @Override
    public boolean accept(DropZoneFormsHandler handler, EventContext eventContext) throws RequestException {
        return handler.handle(this, eventContext);
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DropZoneFormsRequest(String zoneId, String path) {
        this.zoneId = zoneId;
        this.path = path;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getPath() {
        return path;
    }

    public List<Form> getForms() {
        return forms;
    }

    public void setForms(List<Form> forms) {
        Assert.notNull(forms);
        this.forms = forms;
    }

}
