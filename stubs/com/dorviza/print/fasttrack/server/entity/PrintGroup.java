/*
 * Stand-in for the print group of a FastTrack sheet: its imposition, work method (1 to 5), signatures, sections and
 * comments.
 */
package com.dorviza.print.fasttrack.server.entity;

import java.util.ArrayList;
import java.util.List;

public class PrintGroup
{
    String name;

    int workMethod;

    Imposition imposition;

    List<Signature> signatures = new ArrayList<>();

    List<Section> sections = new ArrayList<>();

    List<Comment> comments = new ArrayList<>();

    public String getName()
    {
        return name;
    }

    public int getWorkMethod()
    {
        return workMethod;
    }

    public Imposition getTheImposition()
    {
        return imposition;
    }

    public List<Signature> getTheSignature()
    {
        return signatures;
    }

    public List<Section> getTheSection()
    {
        return sections;
    }

    public List<Comment> getTheComment()
    {
        return comments;
    }
}
