/*
 * Runs one directory monitoring service per partner context on top of the configuration service
 * base class. For each context, serviceFor creates a storage subdirectory, a DirectoryWatcher with
 * the shared codec and queue size, and a fixed-size thread pool sized from that partner's
 * configuration, then wraps them with the shared timer in an OptionalPairVisitor. Add and remove
 * requests change the visitor's monitor list, then rebuild, install and save the descriptor.
 * Configuration requests save and cache the new settings and resize the visitor's threads.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AddMonitorRequest;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.MonitorLifecycle;
import com.elrorio.inet.mft.StringPairRequest;
import com.elrorio.inet.mft.StringPairRequestHandler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DirectoryMonitorService extends AbstractConfigurationService implements MonitorLifecycle, StringPairRequestHandler {

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private static final ThreadFactory workerThreadFactory =
            NamedThreadFactory.daemonsFactory(decodeString(decodeChars("")));

    private final String subDirectory;
    private final DataCodec<DescriptorRegistry> codec;
    private final int queueSize;

    /**
     * Created in actualStart and cancelled in actualStop, and shared by every visitor that
     * serviceFor builds; it is null until the first start.
     */
    private Timer timer;

    public DirectoryMonitorService(String service, ServiceManager serviceConfig, DirectoryMonitorServiceConfiguration configuration,
                                   String subDirectory, DataCodec<DescriptorRegistry> codec, int queueSize) {
        super(strings[1], service, serviceConfig, configuration);
        Assert.notNull(subDirectory);
        this.subDirectory = subDirectory;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.notNull(queueSize);
        this.queueSize = queueSize;
    }

    @Override
    public synchronized void onAddMonitor(AddMonitorRequest request, EventContext context) throws Request.RequestException {
        try {
            String service = request.getName();
            OptionalPairVisitor monitor = (OptionalPairVisitor) getService(service);

            monitor.add(request.getValue());

            // The descriptor is rebuilt from the visitor's monitors after the change, so it
            // mirrors the visitor's state rather than the request alone.
            DirectoryMonitorServiceDescriptor d = new DirectoryMonitorServiceDescriptor(monitor.getMonitors());
            setDescriptor(service, d);
            saveDescriptor(service, d);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public synchronized void onStringPairRequest(StringPairRequest request, EventContext context) throws Request.RequestException {
        try {
            String service = request.getName();
            OptionalPairVisitor monitor = (OptionalPairVisitor) getService(service);

            monitor.remove(request.getValue());

            DirectoryMonitorServiceDescriptor d = new DirectoryMonitorServiceDescriptor(monitor.getMonitors());
            setDescriptor(service, d);
            saveDescriptor(service, d);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
        Configuration configuration = request.getConfiguration();

        // Exact class comparison, so subclasses and all other configuration types return without
        // effect.
        if (DirectoryMonitorServiceConfiguration.class != configuration.getClass()) {
            return;
        }

        String partnerName = request.getContext().getName();
        DirectoryMonitorServiceConfiguration c = (DirectoryMonitorServiceConfiguration) configuration;

        try {
            // The configuration is written before it is cached, so a failed save leaves the cached
            // value unchanged. If no service exists yet for the partner, the save and cache still
            // take effect and the missing service is ignored; serviceFor later reads the thread
            // count from this cached configuration.
            saveConfiguration(partnerName, c);
            configurations.put(partnerName, c);
            ((OptionalPairVisitor) getService(partnerName)).setThreadCount(c.getMaxThreadCount());

        } catch (ServiceNotFoundException e) {
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        // Set before the base class start runs, so any visitor built from then on receives a
        // non-null timer.
        timer = new Timer(strings[0], true);
        super.actualStart();
    }

    @Override
    protected void actualStop() {
        super.actualStop();
        // Cancelled only after the base class has stopped its services.
        timer.cancel();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Exact class match: a subclass of DirectoryMonitorServiceDescriptor is not supported.
        return DirectoryMonitorServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new DirectoryMonitorServiceDescriptor();
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        int flag = SubsystemFlags.flag;

        DirectoryMonitorServiceDescriptor d = (DirectoryMonitorServiceDescriptor) descriptor;
        DirectoryMonitorServiceConfiguration configuration = (DirectoryMonitorServiceConfiguration) getConfiguration(context.getName());
        // Each partner has its own storage directory, and the configured subdirectory is created
        // inside it, so watchers of different partners use separate directories.
        File storageDirectory = store.directoryFor(context.getName(), storageName);
        File directory = new File(storageDirectory, subDirectory);
        FileTools.createDirectory(directory);
        DirectoryWatcher watcher = new DirectoryWatcher(directory, codec, queueSize);
        // Core and maximum sizes are both the configured maximum and the queue is unbounded, so
        // the pool holds at most that many threads and extra tasks wait in the queue. For example,
        // with a maximum of 4, a fifth task waits until a thread is free.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(configuration.getMaxThreadCount(), configuration.getMaxThreadCount(), 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), workerThreadFactory);
        // The visitor starts with the monitors stored in the descriptor, so monitors added earlier
        // are restored when the service is rebuilt.
        OptionalPairVisitor visitor = new OptionalPairVisitor(d.getMonitors(), watcher, timer, executor);

        if (flag != 0) {
            ++AbstractEvent.breakRequested;
        }

        return visitor;
    }

    @Override
    protected void attach() {
        super.attach();
        // Adds the monitor add and remove request types to the base class listeners. detach
        // removes them before calling the base class detach.
        context.attach(this, AddMonitorRequest.class);
        context.attach(this, StringPairRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, AddMonitorRequest.class);
        context.detach(this, StringPairRequest.class);
        super.detach();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x32);
        }

        return chars;
    }

    private static String decodeString(char[] encoded) {
        char[] chars = encoded;

        for (int i = 0; i < chars.length; ++i) {
            char key;

            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 50;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
