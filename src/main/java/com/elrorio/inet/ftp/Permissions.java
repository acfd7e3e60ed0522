/*
 * Holds ten independent permission flags for a listed file, all false on a new instance and each
 * changed only through its own setter. Nothing links one flag to another, so setting makeDir does
 * not set create or enter. ListingLine refers to this class, while MLSEntry uses its own nested
 * class of the same name. Equals is inherited from Object, so two instances with equal flags are
 * not equal.
 */
package com.elrorio.inet.ftp;

/**
 * The permissions of a file as the facts of a machine listing tell them (a c d e f l m p r w).
 */
public class Permissions {

    private boolean append;
    private boolean create;
    private boolean delete;
    private boolean enter;
    private boolean rename;
    private boolean list;
    private boolean makeDir;
    /**
     * Named publicFlag because public is a reserved word; isPublic and setPublic reach it.
     */
    private boolean publicFlag;
    private boolean read;
    private boolean write;

    public Permissions() {
    }

    public boolean isAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isEnter() {
        return enter;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }

    public boolean isRename() {
        return rename;
    }

    public void setRename(boolean rename) {
        this.rename = rename;
    }

    public boolean isList() {
        return list;
    }

    public void setList(boolean list) {
        this.list = list;
    }

    public boolean isMakeDir() {
        return makeDir;
    }

    public void setMakeDir(boolean makeDir) {
        this.makeDir = makeDir;
    }

    public boolean isPublic() {
        return publicFlag;
    }

    public void setPublic(boolean publicFlag) {
        this.publicFlag = publicFlag;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }


}
