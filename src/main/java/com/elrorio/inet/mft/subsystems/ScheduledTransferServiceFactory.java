/*
 * Builds one file-store service per domain from a FileStoreServiceDescriptor. The descriptor's
 * directory is passed through RegexFunctions' current-directory replacer and then its domain
 * replacer for the domain name, and the result is created on disk. The accounts and groups files
 * inside it are wrapped in codec-backed ComponentFiles and handed to a FileStoreService. After the
 * base class handles a descriptor event, the same resolution is run for the other registered
 * domains, and an exception is thrown when two domains resolve to the same directory ignoring
 * case. The file names and codecs given to the constructor are shared by every domain's service.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.Map;

/**
 * ScheduledTransferServiceFactory
 * <p/>
 * Creates file store services for domains and rejects a directory that another domain already uses.
 */
public class ScheduledTransferServiceFactory extends AbstractDescriptorService {

  private final String accountsFileName;
  private final DataCodec<Account[]> accountsCodec;
  private final String groupsFileName;
  private final DataCodec<Group[]> groupsCodec;
  /**
   * Public mutable flag. When true, the duplicate-directory loop in postDescriptorEvent compares
   * against only the first other domain it reaches in the entries map's iteration order and then
   * stops.
   */
  public static boolean stopOnFirst;
  /**
   * Decoded once at class initialisation. Index 1 is the name handed to the base class. Index 0 is
   * the format pattern for the duplicate-directory message, filled with the other descriptor's
   * unresolved directory.
   */
  private static final String[] strings = {
    decodeString(toKeyedChars("")),
    decodeString(toKeyedChars(""))};


  public ScheduledTransferServiceFactory(String configFileName, ServiceManager configuration,
                                         String accountsFileName, DataCodec<Account[]> accountsCodec,
                                         String groupsFileName, DataCodec<Group[]> groupsCodec) {
    // super must come first, so the four arguments are checked only after the base class is set
    // up; each is checked before it is stored.
    super(strings[1], configFileName, configuration);

    Assert.notNull(accountsFileName);
    this.accountsFileName = accountsFileName;
    Assert.notNull(accountsCodec);
    this.accountsCodec = accountsCodec;
    Assert.notNull(groupsFileName);
    this.groupsFileName = groupsFileName;
    Assert.notNull(groupsCodec);
    this.groupsCodec = groupsCodec;
  }


  protected boolean supports(ServiceDescriptor serviceDescriptor) {
    // Exact class comparison, so an instance of a FileStoreServiceDescriptor subclass returns
    // false here.
    return FileStoreServiceDescriptor.class == serviceDescriptor.getClass();
  }

  protected ServiceDescriptor getDefaultDescriptor() {
    return null;
  }

  protected Service<EventContext> serviceFor(ServiceDescriptor serviceDescriptor, EventContext context) throws Exception {
    FileStoreServiceDescriptor scheduledTransferServiceDescriptor = (FileStoreServiceDescriptor) serviceDescriptor;
    // Current-directory replacement runs before the domain replacement for the context's name.
    // postDescriptorEvent repeats this exact chain, so changing one without the other would make
    // the duplicate check compare paths different from the ones the services use.
    String directory = RegexFunctions.currentDirectoryReplacer()
      .then(RegexFunctions.domainReplacer(context.getName()))
      .evaluate(scheduledTransferServiceDescriptor.getDirectory());
    // The directory is created before the two files are wrapped. The accounts and groups files
    // then sit side by side under it, with the names fixed at construction.
    File baseDirectory = createDirectory(new File(directory));
    ComponentFile<Account[]> accountsFile = new ComponentFile<Account[]>(new FileSource(new File(baseDirectory, accountsFileName)), accountsCodec);
    ComponentFile<Group[]> groupsFile = new ComponentFile<Group[]>(new FileSource(new File(baseDirectory, groupsFileName)), groupsCodec);
    return new FileStoreService(accountsFile, groupsFile);
  }

  @Override
  protected void postDescriptorEvent(EventContext context, ServiceDescriptor serviceDescriptor) throws Exception {
    // Base handling runs before the check, so a conflict is reported only after
    // super.postDescriptorEvent has returned normally.
    super.postDescriptorEvent(context, serviceDescriptor);

    FileStoreServiceDescriptor scheduledTransferConfig = (FileStoreServiceDescriptor) serviceDescriptor;
    String scheduledDir = RegexFunctions.currentDirectoryReplacer()
      .then(RegexFunctions.domainReplacer(context.getName()))
      .evaluate(scheduledTransferConfig.getDirectory());
    // Example: if this domain resolves to /data/A and another domain resolves to /DATA/a,
    // equalsIgnoreCase matches and the exception is thrown.
    for (Map.Entry<String, ServiceEntry> current : entries.entrySet()) {
      String domainName = current.getKey();
      FileStoreServiceDescriptor descriptor = (FileStoreServiceDescriptor) current.getValue().descriptor;
      // Identity comparison skips the entry holding the very descriptor being posted; an equal but
      // distinct descriptor object is still compared.
      if (descriptor == serviceDescriptor)
        continue;

      // Each other domain's directory is resolved with its own map key passed to domainReplacer. A
      // pattern that depends on the domain therefore yields a separate path per domain and
      // collides only when the results match.
      String otherDir = RegexFunctions.currentDirectoryReplacer()
        .then(RegexFunctions.domainReplacer(domainName))
        .evaluate(descriptor.getDirectory());
      if (otherDir.equalsIgnoreCase(scheduledDir))
        throw new Exception(String.format(strings[0], descriptor.getDirectory()));
      if (stopOnFirst)
        break;
    }
  }


  private File createDirectory(File root) throws Exception {
    return FileTools.createDirectory(root);
  }

  // first step of decoding an embedded string
  private static char[] toKeyedChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x4e;
    return chars;
  }

  // XORs the characters with a repeating five-value key
  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 35;
          break;
        case 1:
          key = 74;
          break;
        case 2:
          key = 117;
          break;
        case 3:
          key = 63;
          break;
        default:
          key = 78;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // Interning makes each decoded entry the pooled String for its text.
    return new String(chars).intern();
  }

}
