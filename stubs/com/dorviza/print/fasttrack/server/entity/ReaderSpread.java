/*
 * Stand-in for a reader spread of a FastTrack book.
 */
package com.dorviza.print.fasttrack.server.entity;

public class ReaderSpread
{
    Book book;

    public Book getTheBook()
    {
        return book;
    }
}
