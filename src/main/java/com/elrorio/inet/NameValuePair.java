package com.elrorio.inet;

import java.io.Serializable;
import java.util.Objects;

/**
 * This class defines pair: name and value
 */

public class NameValuePair implements Serializable {


    /**
     * The name.
     */
    private String name;

    /**
     * The value.
     */
    private String value;


    private boolean trusted = false;

    /**
     * Constructor taking two arguments and set them to appropriate fields.
     *
     * @param name  the name.
     * @param value the value.
     */
    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public NameValuePair(String name, String value, boolean trusted) {
        this(name, value);
        this.trusted = trusted;
    }

    /**
     * Sets new name.
     *
     * @param name new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets new value.
     *
     * @param value new value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Retrieves name of this object.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Retrieves value of this object.
     *
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     * indicates whether some other object is 'equal to' this one.
     *
     * @param obj the object this {@link NameValuePair} is to be
     *            compared with.
     * @return true if this object is the same as the obj argument;
     *         false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NameValuePair) {
            NameValuePair nvPair = (NameValuePair) obj;
            if (nvPair.getName().equals(name) && nvPair.getValue().equals(value))
                return true;
            else
                return false;
        } else
            return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }


    public boolean isTrusted() {
        return trusted;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

}
