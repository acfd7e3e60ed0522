/*
 * Closes a named item's entry and then asks the owning SetNode to remove that connection, using
 * the rule name and entry list fixed at construction.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryProcedure;

import java.util.List;

class CloseRuleEntryProcedure
        extends UnaryProcedure<NamedItem>
{
    private final String ruleName;
    private final List<NamedItem> entries;
    final SetNode owner;

    CloseRuleEntryProcedure(SetNode owner, String ruleName, List<NamedItem> entries)
    {
        this.owner = owner;
        this.ruleName = ruleName;
        this.entries = entries;
    }

    @Override
    public void evaluate(NamedItem namedItem)
    {
        // Close happens before removeConnection, so the entry is already closed when the owner
        // drops it.
        namedItem.entry.close();
        owner.removeConnection(namedItem.entry, namedItem.name, ruleName, entries);
    }
}
