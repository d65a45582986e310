/*
 * Stand-in for a flat of a FastTrack job: a sheet side on one imposition layer.
 */
package com.dorviza.print.fasttrack.server.entity;

public class Flat
{
    SheetSide sheetSide;

    ImpositionLayer impositionLayer;

    public SheetSide getTheSheetSide()
    {
        return sheetSide;
    }

    public ImpositionLayer getTheImpositionLayer()
    {
        return impositionLayer;
    }
}
