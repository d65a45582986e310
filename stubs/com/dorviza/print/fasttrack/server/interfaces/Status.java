/*
 * Stand-in for a status of the FastTrack server, as the job file gives it: 12 outdated, 21 and 22 approved,
 * 34 rejected; with its comment, date and user.
 */
package com.dorviza.print.fasttrack.server.interfaces;

import java.util.Date;

public class Status
{
    int status;

    String comment;

    Date date;

    String userId;

    public int getStatus()
    {
        return status;
    }

    public String getComment()
    {
        return comment;
    }

    public Date getDate()
    {
        return date;
    }

    public String getUserId()
    {
        return userId;
    }
}
