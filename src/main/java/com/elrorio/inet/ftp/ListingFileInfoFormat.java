/*
 * Converts a FileInfo to one listing line and back. format writes the prefix and then a series of
 * ListingField facts: inode, a file marker with size or a directory marker, modification time, and
 * a permission fact when permissions can be updated. After the facts come a tab, the name and the
 * line terminator. parse checks the same framing and splits at the last tab, so the name is what
 * follows it. It then walks the facts one terminator at a time and sets the matching FileInfo
 * properties.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

public final class ListingFileInfoFormat implements FileInfoFormat {

    public static final String prefix = "";
    /**
     * This separator sits between the facts and the name, and ListingField forbids it inside any
     * value.
     */
    public static final String fieldSeparator = "\t";
    public static final String lineTerminator = unscramble(toScrambledChars(""));
    public static final String fileTypeKey = "";
    public static final String directoryTypeKey = "";
    public static final String sizeKey = "";
    public static final String inodeKey = "";
    public static final String modificationTimeKey = "";
    public static final String permissionKey = unscramble(toScrambledChars(""));
    public static final String factTerminator = "";
    public static final String readOnlyValue = unscramble(toScrambledChars(""));
    public static final String writeOnlyValue = unscramble(toScrambledChars(""));
    public static final String readWriteValue = unscramble(toScrambledChars(""));
    public static final String noAccessValue = unscramble(toScrambledChars(""));
    public static final int fieldCount = 3;
    private static final String[] strings = new String[]{
        unscramble(toScrambledChars("")), //0
        unscramble(toScrambledChars(""))  //1
    };

    public String format(FileInfo fileInfo) {
        Assert.notNull(fileInfo);
        StringBuffer info = new StringBuffer(prefix);
        info.append(new ListingField(inodeKey, fileInfo.getInode()));
        // Only type '-' gets a size fact. Types other than '-' and 'd' get no type fact at all.
        if (fileInfo.getType() == '-') {
            info.append(new ListingField(fileTypeKey));
            info.append(new ListingField(sizeKey, fileInfo.getLength()));
        } else if (fileInfo.getType() == 'd')
            info.append(new ListingField(directoryTypeKey));
        info.append(new ListingField(modificationTimeKey, fileInfo.getModificationTime()));

        // When permissions cannot be updated, no permission fact is written, and parse then leaves
        // readable and writable at FileInfo's defaults.
        if (fileInfo.canUpdatePermissions()) {
            if (fileInfo.isReadable() && fileInfo.isWritable())
                info.append(new ListingField(permissionKey, readWriteValue));
            else if (fileInfo.isReadable())
                info.append(new ListingField(permissionKey, readOnlyValue));
            else if (fileInfo.isWritable())
                info.append(new ListingField(permissionKey, writeOnlyValue));
            else info.append(new ListingField(permissionKey, noAccessValue));
        }

        info.append(fieldSeparator).append(fileInfo.getName()).append(lineTerminator);
        return info.toString();
    }

    public FileInfo parse(String listing) {
        Assert.notNull(listing);
        Assert.isTrue(listing.startsWith(prefix), strings[1]);
        Assert.isTrue(listing.endsWith(lineTerminator), strings[1]);
        // The separator must appear after position 0.
        Assert.greater(listing.indexOf(fieldSeparator), 0L, strings[1]);
        // The line must also be longer than the text at strings[0] plus one character.
        Assert.greater(listing.length(), strings[0].length() + 1, strings[1]);

        // The last tab is used as the split point, so all text after it up to the terminator
        // becomes the name.
        int split = listing.lastIndexOf(fieldSeparator);
        String name = listing.substring(split + fieldSeparator.length(), listing.length() - lineTerminator.length());
        // Only the facts between the prefix and the split point are walked below.
        String listingsOnly = listing.substring(prefix.length(), split);

        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(name);

        for (int current = 0; current < listingsOnly.length(); current++) {
            ListingField field = ListingField.parseField(listingsOnly, current);
            // The type checks use identity. This matches because parseField assigns types from the
            // same interned constants.
            if (field.getType() == fileTypeKey)
                fileInfo.setType('-');
            else if (field.getType() == directoryTypeKey)
                fileInfo.setType('d');
            else if (field.getType() == sizeKey)
                fileInfo.setLength(Long.parseLong(field.getValue()));
            else if (field.getType() == inodeKey)
                fileInfo.setInode(Integer.parseInt(field.getValue()));
            else if (field.getType() == modificationTimeKey)
                fileInfo.setModificationTime(Long.parseLong(field.getValue()));
            else if (field.getType() == permissionKey)
                if (field.getValue().equals(readWriteValue)) {
                    fileInfo.setReadable(true);
                    fileInfo.setWritable(true);
                } else if (field.getValue().equals(readOnlyValue)) {
                    fileInfo.setReadable(true);
                    fileInfo.setWritable(false);
                } else if (field.getValue().equals(writeOnlyValue)) {
                    fileInfo.setReadable(false);
                    fileInfo.setWritable(true);
                } else if (field.getValue().equals(noAccessValue)) {
                    fileInfo.setReadable(false);
                    fileInfo.setWritable(false);
                }
            // current moves to the next terminator, and the loop's increment then steps past it.
            // For example, a terminator at index 5 makes the next field parse from index 6.
            current = listingsOnly.indexOf(factTerminator, current);

            // With no terminator left, the walk ends. Any trailing text after the last terminator
            // is ignored.
            if (current == -1)
                break;
        }
        return fileInfo;
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x26);
        return chars;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String unscramble(char[] chars) {
        for (int i =0;i<chars.length;i++) {
            chars[i] = (char)(chars[i] ^ 
                    (i%5==0?13:(i%5==1?100:(i%5==2?121:(i%5==3?17:0x26)))));
        }
        return new String(chars).intern();
    }

}
