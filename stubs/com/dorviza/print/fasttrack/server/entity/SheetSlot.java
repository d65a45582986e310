/*
 * Stand-in for a sheet slot of a FastTrack job: a place on a sheet side.
 */
package com.dorviza.print.fasttrack.server.entity;

public class SheetSlot
{
    SheetSide sheetSide;

    public SheetSide getTheSheetSide()
    {
        return sheetSide;
    }
}
