/*
 * Stand-in for a comment of a FastTrack print group, idx being its index from 0.
 */
package com.dorviza.print.fasttrack.server.entity;

public class Comment
{
    int idx;

    String text;

    public int getIdx()
    {
        return idx;
    }

    public String getText()
    {
        return text;
    }
}
