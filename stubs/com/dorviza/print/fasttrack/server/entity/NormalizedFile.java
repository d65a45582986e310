/*
 * Stand-in for the normalized file of a FastTrack page.
 */
package com.dorviza.print.fasttrack.server.entity;

public class NormalizedFile
{
    FileProxy fileProxy;

    public FileProxy getTheFileProxy()
    {
        return fileProxy;
    }
}
