package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DownloadStatisticsRequestHandler extends Request.RequestHandler {

    void handle(DownloadStatisticsRequest request, EventContext context) throws Request.RequestException;
}
