/*
 * Finds a drop zone by name. A FindDropZoneHandler answers through setDetails, and the caller
 * reads the results through the getters. Each getter returns null until setDetails runs, and an
 * unhandled request throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FindDropZoneRequest implements Request<FindDropZoneHandler> {

    private final String name;
    private String accountName;
    private String directory;
    private DropZone dropZone;
    private String brandingName;

    public FindDropZoneRequest(String name) {
        // The name is checked with Assert.notNull, since it is the only input a handler has to
        // search by.
        Assert.notNull(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets all four results in one call, so a handler cannot leave them half updated.
     */
    public void setDetails(String accountName, String directory, DropZone dropZone, String brandingName) {
        this.accountName = accountName;
        this.directory = directory;
        this.dropZone = dropZone;
        this.brandingName = brandingName;
    }

    public DropZone getDropZone() {
        return dropZone;
    }

    /**
     * The getter names differ from the stored fields: getRemotePath returns accountName,
     * getRemoteName returns directory and getDescription returns brandingName.
     */
    public String getRemotePath() {
        return accountName;
    }

    public String getRemoteName() {
        return directory;
    }

    public String getDescription() {
        return brandingName;
    }

    public boolean accept(FindDropZoneHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
