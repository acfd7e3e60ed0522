package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class KeyAliasUsageRequest implements Request<SubsystemEventHandler> {

    private final String key;
    private boolean flag;

    public KeyAliasUsageRequest(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean accept(SubsystemEventHandler handler, EventContext context) throws RequestException {
        handler.handleFlagRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
