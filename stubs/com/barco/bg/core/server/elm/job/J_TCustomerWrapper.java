/*
 * Stand-in for a customer of the Barco BG job manager, as the FastTrack job file gives it.
 */
package com.barco.bg.core.server.elm.job;

public class J_TCustomerWrapper
{
    String id;

    String name;

    String description;

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }
}
