/*
 * Names a group and holds its resource descriptors; groups compare and hash by name alone, and the
 * resource array is kept non-null.
 */
package com.elrorio.inet.vfs;

/**
 * A group of accounts sharing file resources.
 */
public class Group
{
    private String name;
    /**
     * Never null: setResources swaps a null argument for an empty array, which the copy
     * constructor relies on when cloning.
     */
    private VirtualFileDescriptor[] resources = new VirtualFileDescriptor[0];

    public Group()
    {
    }

    public Group(String name, VirtualFileDescriptor... resources)
    {
        this.name = name;
        setResources(resources);
    }

    /**
     * Creates a copy of a group.
     *
     * @param group the group to copy.
     */
    public Group(Group group)
    {
        // Clones the array but shares the descriptors themselves with the source group.
        this(group.name, group.resources.clone());
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public VirtualFileDescriptor[] getResources()
    {
        return resources;
    }

    public void setResources(VirtualFileDescriptor[] resources)
    {
        this.resources = resources != null ? resources : new VirtualFileDescriptor[0];
    }

    public boolean equals(Object o)
    {
        return o instanceof Group && name != null && name.equals(((Group)o).name);
    }

    public int hashCode()
    {
        return name != null ? name.hashCode() : 0;
    }

    public String toString()
    {
        return name;
    }
}
