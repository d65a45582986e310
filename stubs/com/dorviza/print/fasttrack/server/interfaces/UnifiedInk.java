/*
 * Stand-in for the unified ink of the FastTrack server: an ink's name and type, sorted with the process inks
 * first in printing order (Cyan, Magenta, Yellow, Black), then the others by name.
 */
package com.dorviza.print.fasttrack.server.interfaces;

import com.dorviza.print.fasttrack.server.entity.Ink;

import java.util.Arrays;
import java.util.List;

public class UnifiedInk implements Comparable<UnifiedInk>
{
    private static final List<String> processInks = Arrays.asList("Cyan", "Magenta", "Yellow", "Black");

    private String name;

    private String type;

    public UnifiedInk(Ink ink)
    {
        name = ink.getName();
        type = ink.getType();
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    private int rank()
    {
        int rank = processInks.indexOf(name);
        return rank < 0 ? processInks.size() : rank;
    }

    public int compareTo(UnifiedInk other)
    {
        int byRank = rank() - other.rank();
        return byRank != 0 ? byRank : name.compareTo(other.name);
    }
}
