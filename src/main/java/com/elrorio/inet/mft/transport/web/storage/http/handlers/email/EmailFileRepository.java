/*
 * Keeps emailed-file descriptors in an id-keyed in-memory map that is read from a DataFile once at
 * construction and written back only by store or when a lookup purges expired entries. Callers add
 * and remove in memory and must call store to persist those changes. Loaded content may be an
 * array or an Iterable, and items of the descriptor type from the web.http.handlers.email package
 * are copied into this package's type as they are read.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailFileRepository {

    private final DataFile<EmailFileDescriptor[]> file;
    /**
     * Keyed by descriptor id; adding a descriptor with an existing id replaces the earlier one.
     */
    private final Map<String, EmailFileDescriptor> cache;
    private final Logger logger;

    public EmailFileRepository(DataFile<EmailFileDescriptor[]> file) throws IOException {
        Assert.notNull(file);
        this.file = file;
        this.cache = load();
        logger = Logger.getLogger(EmailFileRepository.messages[1]);
    }

    public void add(EmailFileDescriptor descriptor) {
        cache.put(descriptor.getId(), descriptor);
    }

    public void remove(EmailFileDescriptor descriptor) {
        cache.remove(descriptor.getId());
    }

    /**
     * Purges expired entries first, so an expired id returns null, and the call may write the
     * file.
     */
    public EmailFileDescriptor get(String id) {
        clearExpired();
        return cache.get(id);
    }

    /**
     * Read-only view backed by the map, so later add, remove or purge calls show through it.
     */
    public Iterable<EmailFileDescriptor> descriptors() {
        return Collections.unmodifiableCollection(cache.values());
    }

    /**
     * Writes every cached descriptor as one array; an empty map writes an empty array.
     */
    public void store() throws IOException {
        Collection<EmailFileDescriptor> dirty = cache.values();
        file.write(dirty.toArray(new EmailFileDescriptor[dirty.size()]));
    }

    private void clearExpired() {
        int tracked = EmailFileDescriptor.expirationTracked;
        Date now = new Date();
        boolean dirty = false;
        synchronized (cache) {
            for (Iterator<EmailFileDescriptor> i = cache.values().iterator(); i.hasNext();) {
                EmailFileDescriptor descriptor = i.next();
                // Same strict rule as EmailFileDescriptor.isExpired: a descriptor whose date
                // equals now is kept.
                if (now.after(descriptor.getExpirationDate())) {
                    i.remove();
                    dirty = true;
                }
                if (tracked != 0)
                    break;
            }
            // Writes only if something was removed; a write failure is logged as a warning and the
            // removals still stand in memory.
            if (dirty) {
                try {
                    store();
                }
                catch (IOException e) {
                    logger.log(Level.WARNING, EmailFileRepository.messages[0], e);
                }
            }
        }
    }

    private Map<String, EmailFileDescriptor> load() throws IOException {
        int tracked = EmailFileDescriptor.expirationTracked;
        Map<String, EmailFileDescriptor> repo = new HashMap<String, EmailFileDescriptor>();
        // If reading is not allowed the repository starts empty; a duplicate id in the file keeps
        // the later record.
        if (file.readAllowed()) {
            for (Iterator<EmailFileDescriptor> i = new Converter(file.read()); i.hasNext();) {
                EmailFileDescriptor descriptor = i.next();
                repo.put(descriptor.getId(), descriptor);
                if (tracked != 0)
                    break;
            }
        }
        return repo;
    }

    private class Converter implements Iterator<EmailFileDescriptor> {

        private final Iterator<?> iterator;

        private Converter(Object target) {
            int tracked = EmailFileDescriptor.expirationTracked;
            Class<?> type = target.getClass();
            // Arrays and Iterables are accepted; any other type throws IllegalArgumentException
            // naming it, and a null read result throws NullPointerException at getClass.
            if (type.isArray())
                iterator = Arrays.asList((Object[]) target).iterator();
            else if (Iterable.class.isAssignableFrom(type))
                iterator = ((Iterable<?>) target).iterator();
            else
            throw new IllegalArgumentException(type.getName());
            if (tracked != 0)
                throw new IllegalArgumentException(type.getName());
        }

        public boolean hasNext() {
            return iterator.hasNext();
        }

        public EmailFileDescriptor next() {
            return convert(iterator.next());
        }

        public void remove() {
            iterator.remove();
        }

        private EmailFileDescriptor convert(Object o) {
            // Records of the web.http.handlers.email descriptor type are rebuilt through the
            // eight-argument constructor; anything else must already be this package's type or the
            // cast throws ClassCastException.
            if (o instanceof com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) {
                com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor d = (com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) o;
                return new EmailFileDescriptor(d.getId(), d.getScheme(), d.getLogin(), d.getPassword(), d.getPath(),
                        d.getRecipient(), d.getExpirationDate(), d.getSize());
            }
            else
                return (EmailFileDescriptor) o;
        }
    }

    private static final String[] messages;

    static {
        messages = new String[]{xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };
    }

    private static char[] toXorChars(String pre) {
        char[] chars = pre.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x02;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] ds) {
        int length = (ds = ds).length;
        for (int j = 0; length > j; j++) {
            char c = ds[j];
            ds[j] = (char) (c ^ (j % 5 == 0 ? 0x17
                    : j % 5 == 1
                    ? 0x15
                    : j % 5 == 2
                    ? 0x72
                    : j % 5 == 3
                    ? 0x69
                    : 0x02));
        }
        return new String(ds).intern();
    }

}
