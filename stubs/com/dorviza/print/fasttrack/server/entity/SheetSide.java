/*
 * Stand-in for a side of a FastTrack sheet: 1 the back, 2 the front.
 */
package com.dorviza.print.fasttrack.server.entity;

public class SheetSide
{
    int side;

    Sheet sheet;

    public int getSide()
    {
        return side;
    }

    public Sheet getTheSheet()
    {
        return sheet;
    }
}
