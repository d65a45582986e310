/*
 * Stand-in for the URL type of the Barco BG core server: a URL and its path.
 */
package com.barco.bg.core.server.bgtypes;

import java.net.URI;

public class BG_TURL
{
    private String url;

    public BG_TURL(String url)
    {
        this.url = url;
    }

    /**
     * The path part of the URL
     * 
     * @return
     */
    public String GetPath()
    {
        return URI.create(url).getPath();
    }
}
