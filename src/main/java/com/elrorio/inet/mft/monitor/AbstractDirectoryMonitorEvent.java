/*
 * Base for events about a directory monitor. The constructor requires a non-null monitor, which
 * getMonitorName reads. enabled is a static flag shared by every subclass.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class AbstractDirectoryMonitorEvent extends AbstractDomainEvent {

    public static boolean enabled;

    protected final DirectoryMonitor monitor;

    protected AbstractDirectoryMonitorEvent(EventContext context, DirectoryMonitor monitor) {
        super(context);
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    public DirectoryMonitor getMonitor() {
        return monitor;
    }

    public String getMonitorName() {
        return monitor.getName();
    }

}
