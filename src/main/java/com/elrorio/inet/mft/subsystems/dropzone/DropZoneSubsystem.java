/*
 * Routes drop-zone save, delete, purge and find requests to the per-owner DropZoneService
 * instances that the base class creates from DropZoneServiceDescriptor objects. Save and delete
 * change the owner's service first, then build a descriptor from that service's full descriptor
 * list and both install and persist it, so the stored configuration follows the in-memory map.
 * Purge acts only on the service, and find scans every owner's service for the first matching
 * zone. attach registers the four request types after the base registration, and detach removes
 * them before the base teardown.
 */
package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.FindDropZoneHandler;
import com.elrorio.inet.mft.FindDropZoneRequest;
import com.elrorio.inet.mft.PurgeDropZoneHandler;
import com.elrorio.inet.mft.PurgeDropZoneRequest;
import com.elrorio.inet.mft.DeleteDropZoneRequestHandler;
import com.elrorio.inet.mft.DeleteDropZoneRequest;
import com.elrorio.inet.mft.DropZoneRequestHandler;
import com.elrorio.inet.mft.DropZoneRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.ServiceEntry;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.Map;

public class DropZoneSubsystem extends AbstractDescriptorService
    implements DropZoneRequestHandler, DeleteDropZoneRequestHandler, PurgeDropZoneHandler, FindDropZoneHandler {

    public DropZoneSubsystem(String dropZoneSubsystemName, ServiceManager subsystems) {
        super(strings[0], dropZoneSubsystemName, subsystems);
    }

    /**
     * Any failure, including an owner with no service or a service of another type, is wrapped in
     * a RequestException tied to this request. The snapshot is taken after saveDropZone, so it
     * already holds the new or replaced zone.
     */
    public void handle(DropZoneRequest saveRequest, EventContext eventContext)
            throws Request.RequestException {
        try {
            String ownerName = saveRequest.name;
            DropZoneService service = (DropZoneService)getService(ownerName);
            service.saveDropZone(saveRequest.descriptor);
            DropZoneServiceDescriptor sd =
                new DropZoneServiceDescriptor(service.getDropZoneDescriptors());
            setDescriptor(ownerName, sd);
            saveDescriptor(ownerName, sd);
        }
        catch (Exception e) {
            throw new Request.RequestException(saveRequest, e);
        }
    }

    /**
     * The pair's key names the owner and its value names the zone. Removing an absent zone still
     * rebuilds and saves the owner's descriptor, with the same contents as before.
     */
    public void handleStringPairRequest(DeleteDropZoneRequest removeRequest, EventContext eventContext) throws Request.RequestException {
        try {
            String ownerName = removeRequest.getKey();
            DropZoneService service = (DropZoneService)getService(ownerName);
            service.removeDropZone(removeRequest.getValue());
            DropZoneServiceDescriptor sd =
                new DropZoneServiceDescriptor(service.getDropZoneDescriptors());
            setDescriptor(ownerName, sd);
            saveDescriptor(ownerName, sd);
        }
        catch (Exception e) {
            throw new Request.RequestException(removeRequest, e);
        }
    }

    /**
     * The request's name selects the owner and its value selects the zone. The zone map is not
     * changed here, so no descriptor is rebuilt or saved.
     */
    public void handlePurge(PurgeDropZoneRequest purgeRequest, EventContext eventContext)
        throws Request.RequestException {
        try {
            DropZoneService service = (DropZoneService) getService(purgeRequest.getName());
            service.purgeDropZone(purgeRequest.getValue());
        } catch (Exception e) {
            throw new Request.RequestException(purgeRequest, e);
        }
    }

    /**
     * When no owner has the zone, findZoneEntry's exception is wrapped in a RequestException. On
     * success the request gets the owner name, the zone's directory, the zone object and its
     * branding name, in that order.
     */
    public void handle(FindDropZoneRequest request, EventContext context) throws Request.RequestException {
        try {
            Pair<String, AccountDropZone> zoneEntry = findZoneEntry(request.getName());
            request.setDetails(zoneEntry.first, zoneEntry.second.getDirectory(), zoneEntry.second, zoneEntry.second.getBrandingName());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor service) {
        // This compares exact classes, so a subclass of DropZoneServiceDescriptor is not accepted.
        return service.getClass() == DropZoneServiceDescriptor.class;
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new DropZoneServiceDescriptor();
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor,
                                               EventContext subsystemContext)
        throws Exception {
        DropZoneServiceDescriptor d = (DropZoneServiceDescriptor) descriptor;
        // The subsystem context's name becomes the owner used to key the service's initial
        // descriptors.
        return new DropZoneService(subsystemContext.getName(), d.getDescriptors());
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, DropZoneRequest.class);
        context.attach(this, DeleteDropZoneRequest.class);
        context.attach(this, PurgeDropZoneRequest.class);
        context.attach(this, FindDropZoneRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, DropZoneRequest.class);
        context.detach(this, DeleteDropZoneRequest.class);
        context.detach(this, PurgeDropZoneRequest.class);
        context.detach(this, FindDropZoneRequest.class);
        super.detach();
    }

    // Looks the zone up in every owner's service and returns the owner name with the zone.
    private Pair<String, AccountDropZone> findZoneEntry(String requestedZoneName) throws Exception {
        // Entries are visited in the map's own iteration order, and the first service whose
        // findDropZone returns non-null wins. For example, if owners A and B both hold zone z and
        // A is visited first, the pair of A and A's zone is returned.
        for (Map.Entry<String, ServiceEntry> zoneEntry : entries.entrySet()) {
            AccountDropZone zone = ((DropZoneService) zoneEntry.getValue().service).findDropZone(requestedZoneName);
            if (zone != null) {
                return Pair.pair(zoneEntry.getKey(), zone);
            }
        }
        // When no owner matches, a plain Exception is thrown, and handle turns it into a
        // RequestException.
        throw new Exception(String.format(strings[1], requestedZoneName));
    }

    // Helpers that decode the XOR-obfuscated string constants below.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 18;
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, data_length = data.length; i < data_length; i++) {
            char data_char = data[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 'g';
                    break;
                case 1:
                    key = '>';
                    break;
                case 2:
                    key = '$';
                    break;
                case 3:
                    key = '2';
                    break;
                default:
                    key = 18;
                    break;
            }
            data[i] = (char) (data_char ^ key);
        }
        return new String(data).intern();
    }

    private static final String[] strings = {decodeString(decodeChars("")),
                                        decodeString(decodeChars(""))};

}
