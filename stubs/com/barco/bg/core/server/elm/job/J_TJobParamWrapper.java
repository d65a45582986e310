/*
 * Stand-in for a custom parameter of a Barco BG job, as the FastTrack job file gives it.
 */
package com.barco.bg.core.server.elm.job;

public class J_TJobParamWrapper
{
    String name;

    String value;

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
