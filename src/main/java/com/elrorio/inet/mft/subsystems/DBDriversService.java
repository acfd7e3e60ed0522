/*
 * Keeps the JDBC driver class names from a DataFile registry in memory and loads each class by
 * name. Start reads the list and loads each driver, logging the ones that are missing, and only
 * then registers the get and set handlers. A set request loads every new class before the list is
 * written and posted as a DBDriversChangedEvent.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.GetDbDriversRequest;
import com.elrorio.inet.mft.SetDbDriversRequest;
import com.elrorio.inet.mft.SetDbDriversRequestHandler;
import com.elrorio.inet.mft.events.DBDriversChangedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads the JDBC drivers named in the registry, gives and changes their list, and tells of each change.
 */
public class DBDriversService extends AbstractService<EventContext> implements GetDbDriversRequest.Handler, SetDbDriversRequestHandler {

    private final DataFile<String[]> registry;
    private final Logger logger = Logger.getLogger(DBDriversService.class.getName());
    /**
     * Starts empty so that a get request answers with an empty array if the registry could not be
     * read.
     */
    private String[] drivers = new String[0];

    public DBDriversService(DataFile<String[]> registry) {
        Assert.notNull(registry);
        this.registry = registry;
    }

    public synchronized void handle(GetDbDriversRequest request, EventContext context) {
        // Returns a copy so a caller cannot change the array held here.
        request.setValues(drivers.clone());
    }

    /**
     * Loading comes first, so a class name that cannot be found fails before the registry, the
     * in-memory list or listeners change. The array from the request is kept as it is rather than
     * copied.
     */
    public synchronized void handle(SetDbDriversRequest request, EventContext context) throws Request.RequestException {
        try {
            String[] values = request.getValues();
            loadDrivers(values);
            registry.write(values);
            drivers = values;
            context.post(new DBDriversChangedEvent(values));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected synchronized void actualStart() throws Exception {
        // With an unreadable registry, the empty default list stays in place and start still
        // succeeds.
        if (registry.readAllowed()) {
            drivers = registry.read();
        }
        // Each driver is loaded on its own so that one missing class is only logged and the
        // remaining ones still load; other exceptions are not caught here and abort the start.
        for (String driver : drivers) {
            try {
                loadDrivers(new String[]{driver});
            } catch (ClassNotFoundException e) {
                logger.log(Level.WARNING, driver, e);
            }
        }
        // Handlers are attached only after loading, so requests see the list read at start.
        context.attach((GetDbDriversRequest.Handler) this, GetDbDriversRequest.class);
        context.attach((SetDbDriversRequestHandler) this, SetDbDriversRequest.class);
    }

    @Override
    protected synchronized void actualStop() {
        context.detach((GetDbDriversRequest.Handler) this, GetDbDriversRequest.class);
        context.detach((SetDbDriversRequestHandler) this, SetDbDriversRequest.class);
    }

    @Override
    protected void actualDispose() {
    }

    private void loadDrivers(String[] classNames) throws ClassNotFoundException {
        for (String className : classNames) {
            // Class.forName initializes the class, which is the step where a JDBC driver
            // conventionally registers itself with DriverManager.
            Class.forName(className);
        }
    }
}
