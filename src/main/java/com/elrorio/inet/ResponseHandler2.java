package com.elrorio.inet;

public interface ResponseHandler2 extends Listener {

    void handleMessage(TimedMessage msg);

}
