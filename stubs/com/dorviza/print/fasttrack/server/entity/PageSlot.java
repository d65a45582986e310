/*
 * Stand-in for a page slot of a FastTrack job: a page position of the book, on the sheet slots it is printed
 * on.
 */
package com.dorviza.print.fasttrack.server.entity;

import java.util.ArrayList;
import java.util.List;

public class PageSlot extends Entity
{
    int pageIndex;

    String folio;

    String folioPrefix;

    String folioSufix;

    Double vTrim;

    Double hTrim;

    String comment;

    ReaderSpread readerSpread;

    List<SheetSlot> sheetSlots = new ArrayList<>();

    public int getPageIndex()
    {
        return pageIndex;
    }

    public String getFolio()
    {
        return folio;
    }

    public String getFolioPrefix()
    {
        return folioPrefix;
    }

    public String getFolioSufix()
    {
        return folioSufix;
    }

    public Double getVTrim()
    {
        return vTrim;
    }

    public Double getHTrim()
    {
        return hTrim;
    }

    public String getComment()
    {
        return comment;
    }

    public ReaderSpread getTheReaderSpread()
    {
        return readerSpread;
    }

    public List<SheetSlot> getTheSheetSlot()
    {
        return sheetSlots;
    }
}
