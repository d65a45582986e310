/*
 * Stand-in for a page of a FastTrack job: its normalized file and page in it, the layer it came in with, its size
 * and inks.
 */
package com.dorviza.print.fasttrack.server.entity;

import java.util.ArrayList;
import java.util.List;

public class Page
{
    NormalizedFile normalizedFile;

    int normalizedPageIndex;

    Layer layer;

    int incomingPageName;

    Double vSize;

    Double hSize;

    List<Ink> inks = new ArrayList<>();

    public NormalizedFile getTheNormalizedFile()
    {
        return normalizedFile;
    }

    public int getNormalizedPageIndex()
    {
        return normalizedPageIndex;
    }

    public Layer getTheLayer()
    {
        return layer;
    }

    public int getIncomingPageName()
    {
        return incomingPageName;
    }

    public Double getVSize()
    {
        return vSize;
    }

    public Double getHSize()
    {
        return hSize;
    }

    public List<Ink> getTheInk()
    {
        return inks;
    }
}
