/*
 * Checks JobDataSource both as the factory makes it and built directly from job names with an
 * optional sort field. The tests cover the fields it gives for a job, the approval flags derived
 * from layer statuses, and names that match no job. They also cover rewinding with reset and the
 * nested sheet data source a row gives. Every job comes from the test jobs file through
 * Reports.context.
 */
package com.dorviza.jobreport.datasource;

import static com.dorviza.jobreport.datasource.Reports.column;
import static com.dorviza.jobreport.datasource.Reports.context;
import static com.dorviza.jobreport.datasource.Reports.report;
import static com.dorviza.jobreport.datasource.Reports.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.print.fasttrack.server.interfaces.ElementSelection;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.design.JRDesignField;
import org.junit.jupiter.api.Test;

class JobDataSourceTest
{
    @Test
    void currentJobWithItsCustomerAndFolder() throws Exception
    {
        String[] fields = { "JID", "Job Name", "Order ID", "Customer Name", "Job Folder" };
        JobReportDataSource jobs = new DataSourceFactory().createDataSource(report(fields), context("T1"),
                (ElementSelection) null);

        // A null selection gives a single row for the context's job T1, and its Job Folder comes
        // out as the path /jobs/T1.
        assertEquals(List.of(Map.of("JID", "T1", "Job Name", "Alpha", "Order ID", "O-1", "Customer Name", "Acme Print",
                "Job Folder", "/jobs/T1")), rows(jobs, fields));
    }

    @Test
    void approvedRejectedOutdatedFromLayerStatuses() throws Exception
    {
        String[] fields = { "Approved", "Rejected", "Outdated" };
        // T1 is expected to be rejected and outdated but not approved, and T2 approved only, with
        // the rows in array order.
        JobReportDataSource jobs = new DataSourceFactory().createDataSource(report(fields), context("T1"),
                new String[] { "T1", "T2" });

        // T1's layers are 21, 34, 12 and none; T2's 21 and 22
        assertEquals(List.of(Map.of("Approved", false, "Rejected", true, "Outdated", true),
                Map.of("Approved", true, "Rejected", false, "Outdated", false)), rows(jobs, fields));
    }

    @Test
    void unknownNameIsLeftOutOfSortedAndUnsortedList() throws Exception
    {
        String[] names = { "Alpha", "Nobody", "Beta" };
        // Nobody matches no job, so it is dropped and two rows remain: in descending name order
        // when sorted by Job Name, and in array order without a sort field.
        JobDataSource jobs = new JobDataSource(context("T1"), names, "Job Name");

        assertEquals(List.of("Beta", "Alpha"), column(rows(jobs, "Job Name"), "Job Name"));
        assertEquals(List.of("Alpha", "Beta"), column(rows(new JobDataSource(context("T1"), names), "Job Name"),
                "Job Name"));
    }

    @Test
    void resetRewindsSortedList() throws Exception
    {
        JobDataSource jobs = new JobDataSource(context("T1"), new String[] { "Alpha", "Beta" }, "Job Name");
        // This first pass exhausts the source, so the second pass below relies on reset to give
        // the same two rows in the same order.
        rows(jobs, "Job Name");
        jobs.reset();

        assertEquals(List.of("Beta", "Alpha"), column(rows(jobs, "Job Name"), "Job Name"));
    }

    @Test
    void sheetDataSourceOfListedJobReadsThatJobsSheets() throws Exception
    {
        JobDataSource jobs = new JobDataSource(context("T1"), new String[] { "Alpha", "Beta" }, "Job Name");
        JRDesignField field = new JRDesignField();
        field.setName("Sheet DataSource");

        // The first row is Beta because the sort is descending, so its Sheet DataSource field
        // reads Beta's sheets, not those of the context's job T1.
        assertTrue(jobs.next());
        SheetDataSource sheets = (SheetDataSource) jobs.getFieldValue(field);
        assertEquals(List.of("Beta-1"), column(rows(sheets, "Sheet Name"), "Sheet Name"));
    }
}
