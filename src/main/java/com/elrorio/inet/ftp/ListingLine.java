/*
 * Holds one file's entry of a listing: a name fixed at construction and optional facts, each null
 * until its setter runs. Facts without a field of their own go into a name-to-value map, and
 * getCustomFacts returns that same map rather than a copy, so edits through it change the entry.
 */
package com.elrorio.inet.ftp;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of a machine listing: the file name and its facts.
 */
public class ListingLine {

    private final String fileName;
    /**
     * Insertion order is kept, so anything iterating the facts sees them in the order they were
     * first set.
     */
    private final Map<String, String> customFacts = new LinkedHashMap<String, String>();
    /**
     * Boxed so that null can mean no size fact, apart from a real size of zero.
     */
    private Long size;
    private Date modifyTime;
    private Date createTime;
    private ValuePair type;
    private String language;
    private Permissions permissions;
    private String uniqueId;
    private String mediaType;
    private String charset;

    public ListingLine(String fileName) {
        this.fileName = fileName;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public ValuePair getType() {
        return type;
    }

    public void setType(ValuePair type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<String, String> getCustomFacts() {
        return customFacts;
    }

    /**
     * Setting a name twice keeps one entry at its first position with the last value: size=1 then
     * size=2 leaves a single size=2.
     */
    public void setCustomFact(String name, String value) {
        customFacts.put(name, value);
    }
}
