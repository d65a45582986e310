/*
 * Stand-in for a layer (variant) of a FastTrack imposition.
 */
package com.dorviza.print.fasttrack.server.entity;

public class ImpositionLayer
{
    Imposition imposition;

    String layerName;

    int layerIndex;

    public Imposition getTheImposition()
    {
        return imposition;
    }

    public String getLayerName()
    {
        return layerName;
    }

    public int getLayerIndex()
    {
        return layerIndex;
    }
}
