/*
 * Holds a company name and compares companies by that name alone, so two instances with the same
 * name are equal and hash alike.
 */
package com.elrorio.inet.vfs;

/**
 * The company an account belongs to.
 */
public class Company
{
    private String name;

    public Company()
    {
    }

    public Company(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * An unnamed company equals nothing, not even itself.
     */
    public boolean equals(Object o)
    {
        return o instanceof Company && name != null && name.equals(((Company)o).name);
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
