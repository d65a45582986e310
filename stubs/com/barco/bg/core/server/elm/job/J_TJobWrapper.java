/*
 * Stand-in for a job of the Barco BG job manager, as the FastTrack job file gives it: url is the job folder,
 * customer the customer's ID.
 */
package com.barco.bg.core.server.elm.job;

import com.barco.bg.core.server.bgtypes.BG_TURL;

import java.util.Date;

public class J_TJobWrapper
{
    String jid;

    String name;

    String orderId;

    String subOrderId;

    String description;

    Date dueDate;

    String projectId;

    String category;

    String category2;

    String category3;

    String actor;

    BG_TURL url;

    String customer;

    String customerRef;

    String csr;

    String csrEMail;

    public String getJID()
    {
        return jid;
    }

    public String getName()
    {
        return name;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getSubOrderId()
    {
        return subOrderId;
    }

    public String getDescription()
    {
        return description;
    }

    public Date getDueDate()
    {
        return dueDate;
    }

    public String getProjectId()
    {
        return projectId;
    }

    public String getCategory()
    {
        return category;
    }

    public String getCategory2()
    {
        return category2;
    }

    public String getCategory3()
    {
        return category3;
    }

    public String getActor()
    {
        return actor;
    }

    public BG_TURL getUrl()
    {
        return url;
    }

    public String getCustomer()
    {
        return customer;
    }

    public String getCustomerRef()
    {
        return customerRef;
    }

    public String getCSR()
    {
        return csr;
    }

    public String getCSREMail()
    {
        return csrEMail;
    }
}
