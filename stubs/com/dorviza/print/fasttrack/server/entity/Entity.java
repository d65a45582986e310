/*
 * Stand-in for what the FastTrack server's entities have in common: the ID of the element.
 */
package com.dorviza.print.fasttrack.server.entity;

public class Entity
{
    String id;

    public String getId()
    {
        return id;
    }
}
