package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DlpRuleStore which stores/loads DLP rules based on files stored on disk.
 */
public class FileDlpRuleStore
        implements DlpRuleStore
{
    // Instance Fields

    private final File rootDir;
    private final String subDirectory;
    private final DataCodec<DlpRule> codec;
    private final List<DlpRule> defaultRules;
    private final Logger logger;

    // Constructors

    /**
     * Creates a new instance with the supplied parameters.
     *
     * @param rootDir the location in the filesystem where rules are located. Must not be <code>null</code>.
     * @param subDirectory the name of the sub-directory where rules storage scheme configurations are located.
     *                     Must not be <code>null</code>.
     * @param codec the codec to use to read/write rules. Must not be <code>null</code>.
     * @param defaultRules the default DLP rules to use if no rules exist for a given storage scheme
     *                     configuration. Must not be <code>null</code>.
     */
    public FileDlpRuleStore(File rootDir, String subDirectory, DataCodec<DlpRule> codec, List<DlpRule> defaultRules)
    {
        Assert.notNull(rootDir);
        this.rootDir = rootDir;
        Assert.notNull(subDirectory);
        this.subDirectory = subDirectory;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.notNull(defaultRules);
        this.defaultRules = defaultRules;

        this.logger = Logger.getLogger(messages[5]);
    }

    /**
     * Loads the DLP rules for the storage scheme containing the given virtual directory.
     *
     * @param virtualDirectory the virtual directory path to that storage scheme.
     * @return the list of rules to use.
     */
    public List<DlpRule> loadRules(String virtualDirectory)
    {
        File storageSchemeDir = getRuleDirectory(virtualDirectory);
        if (!storageSchemeDir.exists())
        {
            storeAll(virtualDirectory);
            return defaultRules;
        }

        File[] ruleFiles = storageSchemeDir.listFiles();
        if (ruleFiles == null)
        {
            return defaultRules;
        }

        List<DlpRule> result = CollectionTools.newLinkedList();
        for (File ruleFile : ruleFiles)
        {
            DataFile<DlpRule> rule = new ComponentFile<DlpRule>(new FileSource(ruleFile), codec);
            readRuleInto(rule, result);
        }
        return result;
    }

    /**
     * Stores the given rule in the given storage scheme.
     *
     * @param virtualDirectory the virtual directory path to the storage scheme where the rule should be stored.
     * @param rule the rule to store.
     * @throws DlpRuleStoreException if a problem occurs storing the given rule in the given storage scheme.
     */
    public void storeRule(String virtualDirectory, DlpRule rule)
            throws DlpRuleStoreException
    {
        try
        {
            DataFile<DlpRule> ruleFile = openRuleFile(virtualDirectory, rule.getName());
            ruleFile.write(rule);
        }
        catch (Exception e)
        {
            throw new DlpRuleStoreException(e);
        }
    }

    /**
     * Deletes the named rule from the given storage scheme.
     *
     * @param virtualDirectory the virtual directory path to the storage scheme where the rule is stored.
     * @param ruleName the name of the rule to delete.
     * @throws DlpRuleStoreException if a problem occurs deleting the rule.
     */
    public void deleteRule(String virtualDirectory, String ruleName)
            throws DlpRuleStoreException
    {
        File ruleDir = getRuleDirectory(virtualDirectory);
        FileTools.delete(resolveWithin(ruleDir, ruleName), false);
    }

    @Override
    public String toString()
    {
        return messages[4] + rootDir +
                messages[3] + subDirectory + '\'' +
                messages[2] + codec +
                '}';
    }

    // Private Methods

    private File getRuleDirectory(String virtualDirectory)
    {
        File vdir = resolveWithin(rootDir, virtualDirectory);
        return resolveWithin(rootDir, new File(vdir, subDirectory));
    }

    private File resolveWithin(File base, String name)
    {
        return resolveWithin(base, new File(base, name));
    }

    private File resolveWithin(File base, File child)
    {
        Path basePath = base.toPath().toAbsolutePath().normalize();
        Path childPath = child.toPath().toAbsolutePath().normalize();
        if (!childPath.startsWith(basePath))
        {
            throw new IllegalArgumentException("Path is outside of " + base + ": " + child);
        }
        return child;
    }

    /**
     * Reads a rule from the given data file.
     *
     * @param ruleFile the data file to read the rule from.
     * @param rules the rule List into which read rules should be placed.
     */
    private void readRuleInto(DataFile<DlpRule> ruleFile, List<DlpRule> rules)
    {
        try
        {
            DlpRule rule = ruleFile.read();
            rules.add(rule);
        }
        catch (Exception e)
        {
            logWarning(messages[1], e);
        }
    }

    /**
     * Stores the default rules for the given storage scheme.
     *
     * @param virtualDirectory the virtual directory path to the storage scheme.
     */
    private void storeAll(String virtualDirectory)
    {
        try
        {
            for (DlpRule defaultRule : defaultRules)
            {
                storeRule(virtualDirectory, defaultRule);
            }
        }
        catch (DlpRuleStoreException e)
        {
            logWarning(messages[0], e);
        }
    }

    private DataFile<DlpRule> openRuleFile(String virtualDirectory, String ruleName)
            throws Exception
    {
        File ruleDir = getRuleDirectory(virtualDirectory);
        ensureDirectory(ruleDir);

        File ruleFile = resolveWithin(ruleDir, ruleName);
        return new ComponentFile<DlpRule>(new FileSource(ruleFile), codec);
    }

    private void ensureDirectory(File directory)
            throws Exception
    {
        if (!directory.isDirectory()) {
            FileTools.createDirectory(directory);
        }
    }

    private void logWarning(String message, Throwable e)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, message, e);
        }
    }
    
    private static final String[] messages = new String[] {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

    private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) 
			c[0] ^= 2;
		return c;
	}

	// XOR-decodes an obfuscated string constant with a five-value key.
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for (int i=0;  length > i; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 2;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
