/*
 * Maps query objects to directories on disk under a fixed root. A NameQuery resolves to
 * root/name/indexName. A PathQuery resolves to root/directory/indexName/contentDirectory/fileName.
 * A FileReference resolves to the same shape with metadataDirectory in place of contentDirectory.
 * getDirectory and deleteDirectory call visitor.accept(this), so the visitor decides which resolve
 * overload runs, and its result is then cast to File.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.Visitable;

import java.io.File;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class IndexLocation
    implements DirectoryVisitor,
               NameQueryVisitor,
               PathQueryVisitor,
               FileReferenceHandler
{
    /**
     * Fixed text used only by toString.
     */
    private static final String labels[] = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private final String root;
    private final String indexName;
    /**
     * Subdirectory used for PathQuery results.
     */
    private final String contentDirectory;
    /**
     * Subdirectory used for FileReference results.
     */
    private final String metadataDirectory;

    public IndexLocation(
        final String root,
        final String indexName,
        final String contentDirectory,
        final String metadataDirectory)
    {
        Assert.notNull(root);
        this.root = root;
        Assert.notNull(indexName);
        this.indexName = indexName;
        Assert.notNull(contentDirectory);
        this.contentDirectory = contentDirectory;
        Assert.notNull(metadataDirectory);
        this.metadataDirectory = metadataDirectory;
    }

    /**
     * Creates the directory before opening it as an FSDirectory, so the Lucene store always has an
     * existing directory. If a visitor returns something other than a File, the ClassCastException
     * is caught and rethrown as a DirectoryException.
     */
    public Directory getDirectory(QueryVisitor visitor) throws DirectoryException {
        try {
            File directory = (File) visitor.accept(this);
            FileTools.createDirectory(directory);
            return FSDirectory.getDirectory(directory);
        } catch (Exception e) {
            throw new DirectoryException(e);
        }
    }

    public void deleteDirectory(QueryVisitor visitor) throws DirectoryException {
        try {
            File directory = (File) visitor.accept(this);
            // Deletes recursively and only when the directory exists, so deleting an index that
            // was never created does nothing.
            if (directory.exists()) FileTools.delete(directory, true);
        } catch (Exception e) {
            throw new DirectoryException(e);
        }
    }

    /**
     * Example: root "/data/idx", name "alice" and indexName "search" give /data/idx/alice/search.
     */
    public Object resolve(final NameQuery query) throws Exception {
        try {
            File directory = new File(root, query.getName());
            return new File(directory, indexName);
        } catch (Exception e) {
            // Wraps failures as VisitorException so they pass through the visitor's accept
            // unchanged in kind.
            throw new Visitable.VisitorException(e);
        }
    }

    public File resolve(final PathQuery query) throws Exception {
        try {
            return resolve(query.getDirectory(), contentDirectory, query.getFileName());
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public File resolve(final FileReference reference) throws Exception {
        try {
            return resolve(reference.getDirectory(), metadataDirectory, reference.getFileName());
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public String toString() {
        return new StringBuilder()
            .append(labels[0])
            .append(root)
            .append(labels[2])
            .append(contentDirectory)
            .append('\'')
            .append(labels[1])
            .append(metadataDirectory)
            .append('\'')
            .append('}')
        .toString();
    }

    /**
     * The contentDirectory parameter shadows the field, so each caller picks either the content or
     * the metadata subdirectory. Example: root "/r", directory "bob", indexName "ix", "meta" and
     * "a.txt" give /r/bob/ix/meta/a.txt.
     */
    public File resolve(String directory, String contentDirectory, String fileName)
    throws Exception {
        File service = new File(root, directory);
        File dir = new File(service, indexName);
        File content = new File(dir, contentDirectory);
        return new File(content, fileName);
    }

    private static char[] decodeChars(String input) {
        char c[] = input.toCharArray();
        if (c.length < 2) c[0] ^= '\u006d';
        return c;
    }

    // Applies the rolling five-character XOR key to the encoded label.
    private static String decodeString(char c[]) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^=
                ((i % 5 == 0) ? '3' :
                ((i % 5 == 1) ? 'U' :
                ((i % 5 == 2) ? '5' :
                ((i % 5 == 3) ? 'w' :
                'm'))));
        }
        return new String(c).intern();
    }
}
