package com.elrorio.inet;

public interface StatusListener extends Listener {

    public void onStatus(TimedMessage2 message);
    
}
