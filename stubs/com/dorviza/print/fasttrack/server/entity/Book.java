/*
 * Stand-in for a book of a FastTrack job.
 */
package com.dorviza.print.fasttrack.server.entity;

public class Book
{
    String bookName;

    int impositionIndex;

    public String getBookName()
    {
        return bookName;
    }

    public int getImpositionIndex()
    {
        return impositionIndex;
    }
}
