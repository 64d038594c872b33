/*
 * Extends the node core data with a sorted set of LinkSegment entries attached to the node, from
 * which link ids are derived. Equality and hashing come from NodeCore and ignore the entries.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Node extends NodeCore
{
    /**
     * Starts empty, and getEntries returns this live set, so callers fill it directly. As a
     * TreeSet with no comparator, it needs LinkSegment elements that can be compared to each
     * other.
     */
    private Set<LinkSegment> entries = new TreeSet<>();

    public Node(NodeCore core)
    {
        super(core);
    }

    public boolean hasSingleLink()
    {
        return (entries.size() == 1);
    }

    /**
     * @return the entries
     */
    public Set<LinkSegment> getEntries()
    {
        return entries;
    }

    public Set<LinkId> getLinkIds()
    {
        // Segments that share a link id collapse into one id, so the result can be smaller than
        // entries.
        Set<LinkId> linkIds = new TreeSet<>();
        for (LinkSegment entry : entries)
        {
            linkIds.add(entry.getLinkId());
        }
        return linkIds;
    }

    @Override public String toString()
    {
        List<Object> linkIds = new ArrayList<>();
        for (LinkSegment entry : entries)
        {
            linkIds.add(entry.linkId);
        }

        return "Node [" +
               "core=" + super.toString() + ", " +
               "linkIds=" + linkIds + "]";
    }

}
