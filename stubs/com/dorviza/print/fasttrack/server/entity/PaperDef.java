/*
 * Stand-in for the paper definition of a FastTrack sheet.
 */
package com.dorviza.print.fasttrack.server.entity;

public class PaperDef
{
    Double width;

    Double height;

    public Double getWidth()
    {
        return width;
    }

    public Double getHeight()
    {
        return height;
    }
}
