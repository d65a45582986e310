/*
 * Stand-in for the proxy of the Barco BG job manager: finds the jobs and the customers of the FastTrack job file.
 */
package com.barco.bg.core.server.elm.job;

import java.util.List;

public class J_TProxy
{
    private List<J_TJobWrapper> jobs;

    private List<J_TCustomerWrapper> customers;

    public J_TProxy(List<J_TJobWrapper> jobs, List<J_TCustomerWrapper> customers)
    {
        this.jobs = jobs;
        this.customers = customers;
    }

    /**
     * The job with that ID or name, null where there is none
     * 
     * @param idOrName
     * @return
     */
    public J_TJobWrapper GetJobByIDOrName(String idOrName)
    {
        for (J_TJobWrapper job : jobs)
        {
            if (idOrName.equals(job.getJID()) || idOrName.equals(job.getName()))
            {
                return job;
            }
        }
        return null;
    }

    /**
     * The customer with that ID, null where there is none
     * 
     * @param customerId
     * @return
     */
    public J_TCustomerWrapper GetCustomer(String customerId)
    {
        for (J_TCustomerWrapper customer : customers)
        {
            if (customer.id.equals(customerId))
            {
                return customer;
            }
        }
        return null;
    }
}
