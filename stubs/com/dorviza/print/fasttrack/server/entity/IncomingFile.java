/*
 * Stand-in for the incoming file of a FastTrack page layer.
 */
package com.dorviza.print.fasttrack.server.entity;

public class IncomingFile
{
    FileProxy fileProxy;

    public FileProxy getTheFileProxy()
    {
        return fileProxy;
    }
}
