package com.elrorio.inet.vfs;

/**
 * A named set of account settings from which new accounts are created.
 */
public class AccountTemplate extends Account
{
    private String name;

    public AccountTemplate()
    {
    }

    public AccountTemplate(String name, VirtualFileDescriptor[] resources)
    {
        this.name = name;
        setResources(resources);
    }

    /**
     * Creates a copy of a template.
     *
     * @param template the template to copy.
     */
    public AccountTemplate(AccountTemplate template)
    {
        copyFrom(template);
        this.name = template.name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean equals(Object o)
    {
        return o instanceof AccountTemplate && name != null && name.equals(((AccountTemplate)o).name);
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
