/*
 * Stand-in for the assignment of a page to a FastTrack page slot: a page, or blank.
 */
package com.dorviza.print.fasttrack.server.entity;

public class PageAssignment
{
    boolean blank;

    Page page;

    public boolean getBlank()
    {
        return blank;
    }

    public Page getThePage()
    {
        return page;
    }
}
