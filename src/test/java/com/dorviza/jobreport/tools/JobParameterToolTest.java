/*
 * Checks the parameter table JobParameterTool builds for a job: custom job parameters such as
 * Paper, the job's own fields, its customer's name and description, and empty strings where the
 * job has no customer.
 */
package com.dorviza.jobreport.tools;

import static com.dorviza.jobreport.datasource.Reports.context;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class JobParameterToolTest
{
    @Test
    void customParametersJobFieldsAndCustomer() throws Exception
    {
        Hashtable params = JobParameterTool.getJobParams(context("T1"));

        assertEquals("Gloss", params.get("Paper"));
        assertEquals("Alpha", params.get("Job Name"));
        assertEquals("/jobs/T1", params.get("Job Folder"));
        assertEquals("Acme Print", params.get("Customer Name"));
        assertEquals("Magazines", params.get("Customer Description"));
    }

    @Test
    void missingCustomerGivesEmptyStrings() throws Exception
    {
        // T2 has no customer, yet both customer keys are present, each holding an empty string.
        Hashtable params = JobParameterTool.getJobParams(context("T2"));

        assertEquals("", params.get("Customer Name"));
        assertEquals("", params.get("Customer Description"));
    }
}
