package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DownloadStatisticsRequest implements Request<DownloadStatisticsRequestHandler> {

    private final String domainName;
    private long downloads;
    private long bytes;

    public DownloadStatisticsRequest(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public long getDownloads() {
        return downloads;
    }

    public long getBytes() {
        return bytes;
    }

    public void setDownloadStatistics(long downloads, long bytes) {
        this.downloads = downloads;
        this.bytes = bytes;
    }

    public boolean accept(DownloadStatisticsRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
