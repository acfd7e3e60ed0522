/*
 * Groups a named domain's description, an options map, a collection of service descriptors and a
 * collection of configurations. The full constructor stores the given map and collections after
 * null checks, whereas setOptions and the array setters hand their input to CollectionTools and
 * store what it returns. Lookups filter the stored descriptors or configurations through
 * Algorithms with an Instance predicate built from a class. Ordering, equality and hashing all
 * depend on the name alone, so compareTo and equals agree.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.adapters.Instance;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DomainDescriptor implements Comparable {

	public static final String TRANSPORT_OPTIONS  = decode(prepare(""));
	public static final String LOG_OPTIONS = decode(prepare(""));

	private String name;
	private String description;
	private Map options;
	private Collection<ServiceDescriptor> serviceDescriptors;
    private Collection<Configuration> configurations;

    public DomainDescriptor(String name, String description, Map options,
                            Collection<ServiceDescriptor> serviceDescriptors,
                            Collection<Configuration> configurations) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(description);
		this.description = description;
		Assert.notNull(options);
		this.options = options;
		Assert.notNull(serviceDescriptors);
		this.serviceDescriptors = serviceDescriptors;
        Assert.notNull(configurations);
        this.configurations = configurations;
	}

	public DomainDescriptor(String name, String description) {
		// Starts from an empty HashMap and empty LinkedLists, so add, remove and the find methods
		// work on a new descriptor without further setup.
		this(name, description, new HashMap(), new LinkedList<ServiceDescriptor>(),
            new LinkedList<Configuration>());
	}

	public DomainDescriptor() {
		this("", "");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		Assert.notNull(name);
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		Assert.notNull(description);
		this.description = description;
	}

	public Map getOptions() {
		// Returns the stored map itself rather than a new map, so callers can change the options
		// in place.
		return options;
	}

	public void setOptions(Map options) {
		Assert.notNull(options);
		this.options = CollectionTools.copy(options);
	}

	public ServiceDescriptor[] getServiceDescriptors() {
		return serviceDescriptors.toArray(
			new ServiceDescriptor[serviceDescriptors.size()]);
	}

	public void setServiceDescriptors(ServiceDescriptor[] serviceDescriptors) {
		this.serviceDescriptors = CollectionTools.list(serviceDescriptors);
	}

	public void addServiceDescriptor(ServiceDescriptor serviceDescriptor) {
		Assert.notNull(serviceDescriptor);
		// The constructors rule out a null collection with Assert.notNull; this guard covers a
		// collection later taken from CollectionTools.list and creates a linked list on demand.
		if (serviceDescriptors == null) {
			serviceDescriptors = CollectionTools.newLinkedList();
		}
		serviceDescriptors.add(serviceDescriptor);
	}

	public void removeServiceDescriptor(ServiceDescriptor sd){
	    if(serviceDescriptors != null){
		    serviceDescriptors.remove(sd);
	    }
	}

	public ServiceDescriptor[] findServiceDescriptors(
		Class... serviceDescriptorClasses) {
		// The matches for each class are appended in argument order, so a descriptor matched by
		// two of the given classes can be listed twice; with no classes passed the result is an
		// empty array.
		List list = CollectionTools.newLinkedList();
		for (Class clss : serviceDescriptorClasses) {
			list.addAll(Algorithms.copyIf(
                    serviceDescriptors, new Instance(clss)));
		}
		return (ServiceDescriptor[]) list.toArray(
			new ServiceDescriptor[list.size()]);
	}

	public <T extends ServiceDescriptor> T findServiceDescriptor(
		Class<T> serviceDescriptorClass) {
		// The unchecked cast to T relies on the Instance predicate matching only descriptors of
		// the requested class; the result is whatever Algorithms.find returns when nothing
		// matches.
		return (T) Algorithms.find(serviceDescriptors, new Instance(serviceDescriptorClass));
	}

    public Configuration[] getConfigurations() {
        return configurations.toArray(new Configuration[ configurations.size() ]);
    }

    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        // Same on-demand creation as in addServiceDescriptor, so adding works even if the
        // configurations collection is null.
        if (configurations == null) {
            configurations = CollectionTools.newLinkedList();
        }
		configurations.add(configuration);

    }

    public void removeConfiguration(Configuration configuration){
        if(configurations != null){
            configurations.remove(configuration);
        }
    }

	public void setConfigurations(Configuration[] configurations) {
        Assert.notNull(configurations);
		this.configurations = CollectionTools.list(configurations);
	}

    public Configuration findConfiguration(Class type) {
        return Algorithms.find(configurations, new Instance(type));
    }

	public int compareTo(Object other) {
		// A non-DomainDescriptor argument throws ClassCastException; names compare with
		// String.compareTo, so "alpha" sorts before "beta".
		DomainDescriptor that = (DomainDescriptor) other;
		return name.compareTo(that.name);
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DomainDescriptor that = (DomainDescriptor) o;

		if (!name.equals(that.name)) return false;

		return true;
	}

	public int hashCode() {
		return name.hashCode();
	}


	public String toString() {
		// The options map and both collections are printed through their own toString methods,
		// between label fragments 2, 0 and 1.
		return labels[3] + name + '\'' +
			labels[4] + description + '\'' +
			labels[2] + options +
			labels[0] + serviceDescriptors +
			labels[1] + configurations +
			'}';
	}

    private static final String[] labels = new String[] {
                decode(prepare("")),

                decode(prepare("")),

                decode(prepare("")),

                decode(prepare("")),

                decode(prepare(""))

        };

    private static char[] prepare(String text) {
         char[] chars = text.toCharArray();
         if (chars.length < 2) chars[0] ^= 0xb;
         return chars;
    }

    // Reverses the XOR masking of an embedded string.
    private static String decode(char[] chars) {
         char[] result = chars;
         for (int i = 0, length = result.length; length > i; i++)
             result[i] = (char) (result[i] ^
                  (i % 5 == 0 ? 0x64 : i % 5 == 1 ? 0x3f : i % 5
                  == 2 ? 0x0a : i % 5 == 3 ? 5 : 0x0b));
         return new String(result).intern();
    }

}
