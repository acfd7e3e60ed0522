/*
 * Passes one LogRecord to a LogRecordRequestHandler's saveState. Dispatch reports it handled, and
 * an unhandled request throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class LogRecordRequest implements Request<LogRecordRequestHandler> {

    private final LogRecord logRecord;

    public LogRecordRequest(LogRecord logRecord) {
        this.logRecord = logRecord;
    }

    public LogRecord getLogRecord() {
        return logRecord;
    }

    public boolean accept(LogRecordRequestHandler handler, EventContext context) throws RequestException {
        handler.saveState(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
