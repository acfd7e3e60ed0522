/*
 * Holds one owner's drop-zone descriptors in a synchronized map keyed through
 * DropZonePaths.buildZoneKey, and answers lookups from that map. Saves and removes change the map
 * and then post an updated or deleted event on the service context. Starting the service registers
 * it as handler for single and bulk descriptor requests, and stopping removes that registration.
 * findDropZone, and purgeDropZone through it, build a new AccountDropZone from the stored
 * descriptor on every call instead of keeping zone objects.
 */
package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.DropZoneDescriptorRequest;
import com.elrorio.inet.mft.DropZoneDescriptorRequestHandler;
import com.elrorio.inet.mft.DropZoneDescriptorsRequest;
import com.elrorio.inet.mft.DropZoneDescriptorsRequestHandler;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DropZoneService extends AbstractService<EventContext> implements DropZoneDescriptorsRequestHandler, DropZoneDescriptorRequestHandler {

    /**
     * Keys are owner-qualified names from buildZoneKey, not bare zone names. The map is wrapped by
     * Collections.synchronizedMap, so a single get, put or remove locks it, but walking its values
     * needs an explicit synchronized block on the map.
     */
    private final Map<String, DropZoneDescriptor> zones;
    private final Logger logger;

    /**
     * The initial descriptors are keyed with the owner argument, while later saves, removes and
     * descriptor lookups build keys from context.getName(). If two descriptors in the array share
     * a zone name, the later one replaces the earlier.
     */
    public DropZoneService(String owner, DropZoneDescriptor... zones) {
        this.zones = createZoneMap(owner, zones);
        logger = Logger.getLogger(strings[1]);
        logConfigured();
    }

    /**
     * The argument is used as a map key exactly as given, without going through zoneKey, and null
     * is returned on a miss. Each hit builds a new AccountDropZone bound to this service's context
     * from the descriptor's account, virtual directory, create and overwrite flags and branding
     * name.
     */
    public AccountDropZone findDropZone(String name) {
        DropZoneDescriptor descriptor = zones.get(name);
        if (descriptor == null) {
            return null;
        }
        return new AccountDropZone(
            context,
            descriptor.getAccountName(),
            descriptor.getVirtualZoneDirectory(),
            descriptor.isCreateDirectoryIfNotExists(),
            descriptor.isOverwriteFileIfExists(),
            descriptor.getUrlBrandingName()
        );
    }

    /**
     * added is computed before put so the event can tell a new zone from a replaced one: saving
     * zone X twice posts true the first time and false the second. The descriptor object is stored
     * as passed.
     */
    public void saveDropZone(DropZoneDescriptor dz) {
        String key = zoneKey(dz.getZoneName());
        boolean added = !zones.containsKey(key);
        zones.put(key, dz);
        context.post(new DropZoneUpdatedEvent(context.getName(), dz, added));
    }

    /**
     * The deleted event is posted whether or not the key was present, and it carries the bare name
     * rather than the key.
     */
    public void removeDropZone(String name) {
        String key = zoneKey(name);
        zones.remove(key);
        context.post(new DropZoneDeletedEvent(context.getName(), name));
    }

    /**
     * The name is turned into a key and that key is handed to findDropZone. A missing zone is
     * ignored, while an exception thrown by purge reaches the caller.
     */
    public void purgeDropZone(String name) throws Exception {
        DropZone dz = findDropZone(zoneKey(name));
        if (dz != null) {
            dz.purge();
        }
    }

    public DropZoneDescriptor[] getDropZoneDescriptors() {
        // Iterating the values of a synchronized map must hold the map's own lock, or a concurrent
        // save or remove could change the collection during the copy.
        synchronized (zones) {
            return Algorithms.toArray(zones.values(), DropZoneDescriptor.class);
        }
    }

    public void handle(DropZoneDescriptorsRequest getDropZonesRequest, EventContext eventContext)
        throws Request.RequestException {
        // This is a read-only live view of the map's values, so later saves and removes show
        // through it, and code iterating it does not hold the map's lock.
        getDropZonesRequest.setDropZones(Collections.unmodifiableCollection(zones.values()));
    }

    public void handle(DropZoneDescriptorRequest getDropZoneRequest, EventContext eventContext)
        throws Request.RequestException {
        String dzName = getDropZoneRequest.getName();
        // Unlike findDropZone, this turns the requested name into a key first. A miss becomes a
        // RequestException that names the requested zone.
        DropZoneDescriptor descriptor = zones.get(zoneKey(dzName));
        if (descriptor == null) {
            throw new Request.RequestException(getDropZoneRequest,
                                       String.format(strings[4], dzName));
        }
        getDropZoneRequest.setZone(descriptor);
    }

    @Override
    public String toString() {
        return strings[3] + zones +
               '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // Listeners are attached after logging here and detached before logging in actualStop, so
        // the service answers requests only between start and stop.
        logStarted();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private Map<String, DropZoneDescriptor> createZoneMap(String owner,
                                                          DropZoneDescriptor[] zones) {
        Map<String, DropZoneDescriptor> zoneMap = CollectionTools.newMap();
        for (DropZoneDescriptor zone : zones) {
            zoneMap.put(buildZoneKey(owner, zone.getZoneName()), zone);
        }
        // Only the synchronized wrapper is returned, so every later access to zoneMap goes through
        // it.
        return Collections.synchronizedMap(zoneMap);
    }

    private String zoneKey(String name) {
        return buildZoneKey(context.getName(), name);
    }

    private String buildZoneKey(String owner, String zoneName) {
        return DropZonePaths.buildZoneKey(owner, zoneName);
    }

    private void attachListeners() {
        context.attach(this, DropZoneDescriptorRequest.class);
        context.attach(this, DropZoneDescriptorsRequest.class);
    }

    private void detachListeners() {
        context.detach(this, DropZoneDescriptorRequest.class);
        context.detach(this, DropZoneDescriptorsRequest.class);
    }

    private void logConfigured() {
        // The isLoggable guard skips the call when CONFIG is disabled, and the other log helpers
        // use the same guard at INFO so String.format is skipped too.
        if (logger.isLoggable(Level.CONFIG))
          logger.log(Level.CONFIG, strings[5]);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO))
          logger.log(Level.INFO, String.format(strings[6], context.getName()));
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO))
          logger.log(Level.INFO, String.format(strings[0], context.getName()));
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO))
          logger.log(Level.INFO, strings[2]);
    }

    // Helpers that decode the XOR-obfuscated string constants below.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'o';
        }
        return chars;
    }

    private static String xorDecode(char[] data) {
        for (int i = 0, data_length = data.length; i < data_length; i++) {
            char c = data[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = '(';
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = '+';
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 'o';
                    break;
            }
            data[i] = (char) (c ^ key);
        }
        return new String(data).intern();
    }

    private static final String[] strings = {xorDecode(toXorChars("")),
                                        xorDecode(toXorChars("")),
                                        xorDecode(toXorChars("")),
                                        xorDecode(toXorChars("")),
                                        xorDecode(toXorChars("")),
                                        xorDecode(toXorChars("")),
                                        xorDecode(toXorChars(""))};

}
