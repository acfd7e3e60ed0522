/*
 * Models one entry of a machine listing: a path name fixed at construction plus optional facts,
 * each null until its setter is called. Standard facts have typed fields. The entry type is a Type
 * that pairs a system prefix with a name, and permissions are ten independent flags in the nested
 * Permissions class. Other facts go into an insertion-ordered map that getAdditionalFacts returns
 * itself, so callers can change it. No field is checked against another, so a size may be set on a
 * directory entry.
 */
package com.elrorio.inet.ftp;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of a machine listing (MLSD, MLST): the path name and its facts.
 */
public class MLSEntry {

    private final String pathname;
    /**
     * LinkedHashMap keeps facts in the order they were first set; a repeated name keeps its place
     * and takes the new value.
     */
    private final Map<String, String> additionalFacts = new LinkedHashMap<String, String>();
    /**
     * Boxed so null means the size fact was not given, as opposed to a size of zero.
     */
    private Long size;
    /**
     * The date setters store the given Date reference, and Date is mutable, so changing that
     * object afterwards changes this entry too.
     */
    private Date lastModificationDate;
    private Date creationDate;
    private Type type;
    private String uniqueId;
    /**
     * Inside MLSEntry the name Permissions resolves to the nested MLSEntry.Permissions, which
     * shadows the package's top-level Permissions class, so a Permissions held by ListingLine
     * cannot be passed to setPermissions here.
     */
    private Permissions permissions;
    private String language;
    private String mediaType;
    private String charset;

    public MLSEntry(String pathname) {
        this.pathname = pathname;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Date getLastModificationDate() {
        return lastModificationDate;
    }

    public void setLastModificationDate(Date lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public String getPathname() {
        return pathname;
    }

    public Map<String, String> getAdditionalFacts() {
        return additionalFacts;
    }

    public void setAdditionalFact(String name, String value) {
        additionalFacts.put(name, value);
    }

    /**
     * The type of an entry; the types of other systems are named with the system's prefix.
     */
    public static class Type {
        /**
         * The standard types use an empty system prefix. Type does not override equals, so equals
         * matches DIRECTORY only when given that same instance, and new Type("", "dir") does not
         * match; otherwise compare getOsName and getName.
         */
        public static final Type FILE = new Type("", "file");
        public static final Type CURRENT_DIRECTORY = new Type("", "cdir");
        public static final Type PARENT_DIRECTORY = new Type("", "pdir");
        public static final Type DIRECTORY = new Type("", "dir");

        private final String os;
        private final String name;

        /**
         * Takes the system prefix first and the type name second; neither is checked, so a null is
         * stored as given.
         */
        public Type(String os, String name) {
            this.os = os;
            this.name = name;
        }

        public String getOsName() {
            return os;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The permissions of an entry.
     */
    public static class Permissions {
        /**
         * Every flag starts false, so a new Permissions allows nothing until setters turn flags
         * on; equals is inherited from Object, so two instances with the same flags are not equal.
         */
        private boolean fileAppendingAllowed;
        private boolean fileCreationAllowed;
        private boolean deletionAllowed;
        private boolean directoryEnteringAllowed;
        private boolean renamingAllowed;
        private boolean listingAllowed;
        private boolean directoryCreationAllowed;
        private boolean directoryPurgingAllowed;
        private boolean fileReadingAllowed;
        private boolean fileWritingAllowed;

        public boolean isFileAppendingAllowed() {
            return fileAppendingAllowed;
        }

        public void setFileAppendingAllowed(boolean fileAppendingAllowed) {
            this.fileAppendingAllowed = fileAppendingAllowed;
        }

        public boolean isFileCreationAllowed() {
            return fileCreationAllowed;
        }

        public void setFileCreationAllowed(boolean fileCreationAllowed) {
            this.fileCreationAllowed = fileCreationAllowed;
        }

        public boolean isDeletionAllowed() {
            return deletionAllowed;
        }

        public void setDeletionAllowed(boolean deletionAllowed) {
            this.deletionAllowed = deletionAllowed;
        }

        public boolean isDirectoryEnteringAllowed() {
            return directoryEnteringAllowed;
        }

        public void setDirectoryEnteringAllowed(boolean directoryEnteringAllowed) {
            this.directoryEnteringAllowed = directoryEnteringAllowed;
        }

        public boolean isRenamingAllowed() {
            return renamingAllowed;
        }

        public void setRenamingAllowed(boolean renamingAllowed) {
            this.renamingAllowed = renamingAllowed;
        }

        public boolean isListingAllowed() {
            return listingAllowed;
        }

        public void setListingAllowed(boolean listingAllowed) {
            this.listingAllowed = listingAllowed;
        }

        public boolean isDirectoryCreationAllowed() {
            return directoryCreationAllowed;
        }

        public void setDirectoryCreationAllowed(boolean directoryCreationAllowed) {
            this.directoryCreationAllowed = directoryCreationAllowed;
        }

        public boolean isDirectoryPurgingAllowed() {
            return directoryPurgingAllowed;
        }

        public void setDirectoryPurgingAllowed(boolean directoryPurgingAllowed) {
            this.directoryPurgingAllowed = directoryPurgingAllowed;
        }

        public boolean isFileReadingAllowed() {
            return fileReadingAllowed;
        }

        public void setFileReadingAllowed(boolean fileReadingAllowed) {
            this.fileReadingAllowed = fileReadingAllowed;
        }

        public boolean isFileWritingAllowed() {
            return fileWritingAllowed;
        }

        public void setFileWritingAllowed(boolean fileWritingAllowed) {
            this.fileWritingAllowed = fileWritingAllowed;
        }
    }
}
