package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileUploadQuotaExceededEvent extends AbstractDomainEvent {

    private final long quota;
    private final String source;
    private final String sessionId;
    private final String username;

    public FileUploadQuotaExceededEvent(EventContext context, long quota, String source, String sessionId, String username) {
        super(context);
        this.quota = quota;
        this.source = source;
        this.sessionId = sessionId;
        this.username = username;
    }

    public long getQuota() {
        return quota;
    }

    public String getSource() {
        return source;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUsername() {
        return username;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(FileUploadQuotaExceededEvent event);
    }
}
