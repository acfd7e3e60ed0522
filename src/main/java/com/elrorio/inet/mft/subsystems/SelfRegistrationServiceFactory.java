/*
 * Stores self-registration records per domain. Each domain's records live in one file at
 * rootDirectory/domain/directoryName/fileName, read through the codec the first time the domain is
 * touched and cached as a map keyed by each record's challenge. find looks a record up in the
 * cached map, while register and unregister change the map and then rewrite the domain's whole
 * file from it. The public methods are synchronized on the instance, and that lock also guards the
 * cache, since mapFor takes no lock itself. A read failure is logged and rethrown as
 * SubsystemException; a file that may not be read is treated as empty.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.util.Assert;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SelfRegistrationServiceFactory
 * <p/>
 * Keeps self-registration data per domain in a file below the root directory and caches it in memory.
 */
public class SelfRegistrationServiceFactory implements RegistrationStore {

  private final File rootDirectory;
  private final String directoryName;
  private final String fileName;
  private final DataCodec<SelfRegistrationData[]> codec;
  /**
   * Domain name to that domain's record map. It is a plain HashMap, so it is touched only under
   * this instance's lock, as the public methods ensure. Entries are never removed.
   */
  private final Map<String, Map<String, SelfRegistrationData>> mapsByDomain;
  private final Logger logger;
  private static final String[] strings = {
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars(""))};

  public SelfRegistrationServiceFactory(File rootDirectory, String directoryName, String fileName, DataCodec<SelfRegistrationData[]> codec) {
    Assert.notNull(rootDirectory);
    this.rootDirectory = rootDirectory;
    Assert.isValidString(directoryName);
    this.directoryName = directoryName;
    Assert.isValidString(fileName);
    this.fileName = fileName;
    Assert.notNull(codec);
    this.codec = codec;
    this.mapsByDomain = new HashMap<String, Map<String, SelfRegistrationData>>();
    this.logger = Logger.getLogger(strings[3]);
  }

  public synchronized SelfRegistrationData find(EncodedKeyPair hostName) throws SubsystemException {
    // hostName.getKey() selects the domain map, and hostName.toEncodedString() is looked up as the
    // challenge key. A hit needs the encoded form to equal the challenge the record was registered
    // under.
    Map<String, SelfRegistrationData> map = mapFor(hostName.getKey());
    SelfRegistrationData auth = map.get(hostName.toEncodedString());
    // A missing record throws DefaultSubsystem instead of returning null, so a normal return is
    // never null.
    if (auth == null)
      throw new DefaultSubsystem();
    return auth;
  }

  public synchronized void register(SelfRegistrationData data) throws SubsystemException {
    String domain = data.getDomain();
    Map<String, SelfRegistrationData> map = mapFor(domain);
    // A record whose challenge is already present replaces the earlier one. The cache is changed
    // before the write, so if writing fails the cache holds the new record while the file does
    // not.
    map.put(data.getChallenge(), data);
    writeMap(map, fileFor(domain));
  }

  public synchronized void unregister(SelfRegistrationData authorization) throws SubsystemException {
    String domain = authorization.getDomain();
    Map<String, SelfRegistrationData> map = mapFor(domain);
    // The file is rewritten only when a record was actually removed, so unregistering an unknown
    // challenge does no I/O.
    if (map.remove(authorization.getChallenge()) != null)
      writeMap(map, fileFor(domain));
  }

  /**
   * Loads a domain lazily. The first call reads its file through fileFor and readMap and caches
   * the result, including an empty map from an unreadable file, so later calls never read the disk
   * again for that domain.
   */
  private Map<String, SelfRegistrationData> mapFor(String domain) throws SubsystemException {
    Map<String, SelfRegistrationData> map = mapsByDomain.get(domain);
    if (map == null) {
      map = readMap(fileFor(domain));
      mapsByDomain.put(domain, map);
    }
    return map;
  }

  private synchronized Map<String, SelfRegistrationData> readMap(DataFile<SelfRegistrationData[]> file) throws SubsystemException {
    // When reading is not allowed, an empty map is returned after an INFO log and mapFor caches
    // it. A later register then writes that domain's file from the new contents alone.
    if (!file.readAllowed()) {
      logReadDenied(file.toString());
      return new HashMap<String, SelfRegistrationData>();
    }

    try {
      SelfRegistrationData[] read = file.read();
      // If two records share a challenge, the later one in the array wins, since put overwrites.
      Map<String, SelfRegistrationData> map = new HashMap<String, SelfRegistrationData>(read.length);
      for (SelfRegistrationData data : read) {
        map.put(data.getChallenge(), data);
      }
      return map;
    } catch (IOException e) {
      logReadError(e);
      // The IOException is logged at WARNING and wrapped. Nothing is cached for the domain, so the
      // next call tries the read again.
      throw new SubsystemException(e);
    }
  }

  private synchronized void writeMap(Map<String, SelfRegistrationData> map, DataFile<SelfRegistrationData[]> file) throws SubsystemException {
    try {
      Collection<SelfRegistrationData> values = map.values();
      // Writes every cached record of the domain as one array sized to the value count, in HashMap
      // iteration order, replacing the file's contents through the DataFile.
      file.write(values.toArray(new SelfRegistrationData[values.size()]));
    } catch (IOException e) {
      logWriteError(e);
      throw new SubsystemException(e);
    }
  }

  private ComponentFile<SelfRegistrationData[]> fileFor(String domain) throws SubsystemException {
    // Missing directories are created on the first access to a domain, including from find, so
    // even a lookup for a new domain creates its folder. If the path is not a directory and mkdirs
    // fails, the absolute path becomes the exception message.
    File directory = new File(new File(rootDirectory, domain), directoryName);
    if (!directory.isDirectory() && !directory.mkdirs())
      throw new SubsystemException(directory.getAbsolutePath());
    return new ComponentFile<SelfRegistrationData[]>(new FileSource(new File(directory, fileName)), codec);
  }

  private void logReadDenied(String path) {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, strings[0] + path);
  }

  private void logReadError(Throwable exception) {
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, strings[1], exception);
  }

  private void logWriteError(Throwable exception) {
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, strings[2], exception);
  }

  // first step of decoding an embedded string
  private static char[] toKeyedChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x53;
    return chars;
  }

  // XORs the characters with a repeating five-value key
  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 30;
          break;
        case 1:
          key = 59;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 9;
          break;
        default:
          key = 83;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // Interning makes each decoded entry the pooled String for its text.
    return new String(chars).intern();
  }

}
