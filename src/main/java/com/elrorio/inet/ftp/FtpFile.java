/*
 * Holds one entry of a remote directory listing as mostly text fields, together with the raw
 * listing line and the parser that read it. The three-argument constructor sets only name, line
 * and parser, so the other getters return null, false or 0 until setters fill them. The full
 * constructor fills every field but the parser. getDateTime hands the object back to its parser,
 * and toString prefers the raw line over the name.
 */
package com.elrorio.inet.ftp;

import java.text.ParseException;
import java.util.Date;

/**
 * A file of the directory listing of an FTP server: the fields of its listing line as text.
 */
public class FtpFile {

    private String filename;
    /**
     * Size kept as text; the full constructor turns its long into decimal digits, so 1024 becomes
     * "1024".
     */
    private String filesize;
    private String date;
    private String time;
    private String owner;
    private String group;
    private String permission;
    private boolean directory;
    private boolean link;
    private String linkTarget;
    private int linkCount;
    private String line;
    /**
     * Parser that read this entry; getDateTime delegates to it, and the full constructor leaves it
     * null.
     */
    private FtpFileParser ftpFileParser;

    public FtpFile(String filename, String line, FtpFileParser ftpFileParser) {
        this.filename = filename;
        this.line = line;
        this.ftpFileParser = ftpFileParser;
    }

    /**
     * Fills every field from values already split out, but not the parser, so setFtpFileParser
     * must be called before getDateTime on such an object, since that method calls the parser.
     */
    public FtpFile(String filename, long filesize, String date, String time, String owner, String group,
                   String permission, boolean directory, boolean link, String linkTarget, int linkCount, String line) {
        this.filename = filename;
        this.filesize = Long.toString(filesize);
        this.date = date;
        this.time = time;
        this.owner = owner;
        this.group = group;
        this.permission = permission;
        this.directory = directory;
        this.link = link;
        this.linkTarget = linkTarget;
        this.linkCount = linkCount;
        this.line = line;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    public int getLinkCount() {
        return linkCount;
    }

    public void setLinkCount(int linkCount) {
        this.linkCount = linkCount;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public FtpFileParser getFtpFileParser() {
        return ftpFileParser;
    }

    public void setFtpFileParser(FtpFileParser ftpFileParser) {
        this.ftpFileParser = ftpFileParser;
    }


    /**
     * @return the modification time of the file, as its parser reads it.
     */
    public Date getDateTime() throws ParseException {
        // Needs a non-null parser; the parser decides which fields of this object it reads to
        // build the Date, and a ParseException from it passes straight through.
        return ftpFileParser.getDateTime(this);
    }

    public String toString() {
        // Falls back to the file name when no raw listing line is held.
        return line != null ? line : filename;
    }
}
