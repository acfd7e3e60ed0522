/*
 * Gathers the services and configurations for one name. A ServiceListRequestHandler receives the
 * request through accept and appends entries with addService and addConfiguration. Callers then
 * read the entries back as arrays. accept returns false and onNotHandled does nothing, so a
 * request that no handler touched yields empty arrays. Neither accept nor the handler method
 * declares RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class ServiceListRequest implements Request<ServiceListRequestHandler> {

    private final String name;
    /**
     * Both lists are created in the constructor and never replaced, so they are never null.
     * Entries are appended in call order and duplicates are kept.
     */
    private final List<ServiceDescriptor> services;
    private final List<Configuration> configurations;

    public ServiceListRequest(String name) {
        Assert.notNull(name);
        this.name = name;
        services = CollectionTools.newLinkedList();
        configurations = CollectionTools.newLinkedList();
    }

    public boolean accept(ServiceListRequestHandler serviceListRequestHandler, EventContext eventContext) {
        serviceListRequestHandler.handleServiceListRequest(this, eventContext);
        return false;
    }

    public void onNotHandled() throws RequestException {

    }

    public String getName() {
        return name;
    }

    public ServiceDescriptor[] getServices() {
        // Returns a new array on each call, so changing the array does not change the list. With
        // no services added, the array has length 0.
        return services.toArray(new ServiceDescriptor[services.size()]);
    }

    public Configuration[] getConfigurations() {
        return configurations.toArray(new Configuration[configurations.size()]);
    }

    /**
     * Rejects null, so the arrays returned by the getters never hold null entries.
     */
    public void addService(ServiceDescriptor serviceDescriptor) {
        Assert.notNull(serviceDescriptor);
        services.add(serviceDescriptor);
    }

    /**
     * Follows the same rule as addService: null is rejected and entries are appended in call
     * order.
     */
    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        configurations.add(configuration);
    }

    @Override
    public String toString() {
        // Reads the labels in the order 2, 1, 0 and prints each list through its own toString.
        return labels[2] + name + (char) 39 + labels[1] + services + labels[0] + configurations + '}';
    }

	private static final String[] labels;

	// Masks a single-character string before decoding.
	private static char[] toMaskedChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x4f;
		return chars;
	}
	
	// Reverses the XOR masking of an encoded string constant.
	private static String decodeString(char[] chars) {
		char[] res = chars;
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 79;
					break;
			}
			res[i] ^= (char) key;
		}
		return new String(res).intern();
	}
	
	static {
		labels = new String[] {
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars(""))
		};
	}
    
}
