package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DlpRule;

import java.util.List;

/**
 * Keeps the DLP rules of each storage scheme (virtual directory).
 */
public interface DlpRuleStore {

    List<DlpRule> loadRules(String virtualDirectory);

    void storeRule(String virtualDirectory, DlpRule rule) throws DlpRuleStoreException;

    void deleteRule(String virtualDirectory, String ruleName) throws DlpRuleStoreException;
}
