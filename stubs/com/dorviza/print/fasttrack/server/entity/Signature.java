/*
 * Stand-in for a signature of a FastTrack print group.
 */
package com.dorviza.print.fasttrack.server.entity;

public class Signature
{
    String url;

    public String getUrl()
    {
        return url;
    }
}
