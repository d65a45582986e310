/*
 * Stand-in for a section of a FastTrack print group.
 */
package com.dorviza.print.fasttrack.server.entity;

public class Section
{
    String sectionId;

    int sectionNumber;

    String pid;

    public String getSectionId()
    {
        return sectionId;
    }

    public int getSectionNumber()
    {
        return sectionNumber;
    }

    public String getPid()
    {
        return pid;
    }
}
