/*
 * Stand-in for the layer that a FastTrack page came in with.
 */
package com.dorviza.print.fasttrack.server.entity;

public class Layer
{
    IncomingFile incomingFile;

    public IncomingFile getTheIncomingFile()
    {
        return incomingFile;
    }
}
