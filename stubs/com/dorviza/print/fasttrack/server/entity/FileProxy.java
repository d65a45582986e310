/*
 * Stand-in for the file server's proxy of a FastTrack file: its URL, whether it is available, its smart ID.
 */
package com.dorviza.print.fasttrack.server.entity;

public class FileProxy
{
    String url;

    boolean available;

    String smartId;

    public String getUrl()
    {
        return url;
    }

    public boolean getAvailable()
    {
        return available;
    }

    public String getSmartId()
    {
        return smartId;
    }
}
