/*
 * Stand-in for an ink of a FastTrack page.
 */
package com.dorviza.print.fasttrack.server.entity;

public class Ink
{
    String name;

    String type;

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }
}
