/*
 * Stand-in for a sheet of a FastTrack job, as the job file gives it.
 */
package com.dorviza.print.fasttrack.server.entity;

public class Sheet extends Entity
{
    int sheetIndex;

    String jdfSheetName;

    String jdfSignatureName;

    int web;

    PrintGroup printGroup;

    PlateDef plateDef;

    PaperDef paperDef;

    public int getSheetIndex()
    {
        return sheetIndex;
    }

    public String getJdfSheetName()
    {
        return jdfSheetName;
    }

    public String getJdfSignatureName()
    {
        return jdfSignatureName;
    }

    public int getWeb()
    {
        return web;
    }

    public PrintGroup getThePrintGroup()
    {
        return printGroup;
    }

    public PlateDef getThePlateDef()
    {
        return plateDef;
    }

    public PaperDef getThePaperDef()
    {
        return paperDef;
    }
}
