/*
 * Stand-in for an imposition of a FastTrack job.
 */
package com.dorviza.print.fasttrack.server.entity;

public class Imposition extends Entity
{
    String impositionName;

    public String getImpositionName()
    {
        return impositionName;
    }
}
