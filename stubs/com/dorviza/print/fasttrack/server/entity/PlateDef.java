/*
 * Stand-in for the plate definition of a FastTrack sheet.
 */
package com.dorviza.print.fasttrack.server.entity;

public class PlateDef
{
    String url;

    Double width;

    Double height;

    public String getUrl()
    {
        return url;
    }

    public Double getWidth()
    {
        return width;
    }

    public Double getHeight()
    {
        return height;
    }
}
