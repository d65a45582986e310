/*
 * Checks how DataSourceFactory sets up a data source from the compiled report it is given. A null
 * selection covers the context's current job, while an array of names covers a job list. The
 * imposition and sort report parameters are passed as default values of small test reports built
 * by Reports.report. Rows are read back by field name through Reports.rows and column.
 */
package com.dorviza.jobreport.datasource;

import static com.dorviza.jobreport.datasource.Reports.column;
import static com.dorviza.jobreport.datasource.Reports.context;
import static com.dorviza.jobreport.datasource.Reports.report;
import static com.dorviza.jobreport.datasource.Reports.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.print.fasttrack.server.interfaces.ElementSelection;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import org.junit.jupiter.api.Test;

class DataSourceFactoryTest
{
    /**
     * One factory per test instance; JUnit Jupiter makes a new instance for each test method by
     * default, so the tests do not share it.
     */
    DataSourceFactory factory = new DataSourceFactory();

    @Test
    void sheetReportWithImpositionKeepsThatImpositionsSheets() throws Exception
    {
        // The imposition=Cover parameter narrows the sheets to the Cover imposition's sheets, so
        // only Cover-1 is expected.
        JobReportDataSource sheets = factory.createDataSource(report(new String[] { "Sheet Name" }, "imposition=Cover"),
                context("T1"), (ElementSelection) null);

        assertEquals(List.of("Cover-1"), column(rows(sheets, "Sheet Name"), "Sheet Name"));
    }

    @Test
    void jobListWithSortComesInDescendingOrder() throws Exception
    {
        // With sort=Job Name the rows come in descending name order, Beta before Alpha, whatever
        // order the array gave.
        JobReportDataSource jobs = factory.createDataSource(report(new String[] { "Job Name" }, "sort=Job Name"),
                context("T1"), new String[] { "Alpha", "Beta" });

        assertEquals(List.of("Beta", "Alpha"), column(rows(jobs, "Job Name"), "Job Name"));

        // Alpha's customer is Acme Print, Beta has none
        String[] fields = { "Job Name", "Customer Name" };
        // Sorting on Customer Name is also descending: Acme Print sorts above Beta's missing
        // customer, which shows as an empty string.
        jobs = factory.createDataSource(report(fields, "sort=Customer Name"), context("T1"),
                new String[] { "Beta", "Alpha" });
        List<Map<String, Object>> rows = rows(jobs, fields);
        assertEquals(List.of("Alpha", "Beta"), column(rows, "Job Name"));
        assertEquals(List.of("Acme Print", ""), column(rows, "Customer Name"));
    }

    @Test
    void fieldThatNoSourceHasIsNamed() throws Exception
    {
        // An unknown field is expected to make createDataSource itself throw, with the field's
        // name in the message, before any row is read.
        JRException e = assertThrows(JRException.class, () -> factory.createDataSource(
                report(new String[] { "Job Name", "Press" }), context("T1"), (ElementSelection) null));

        assertTrue(e.getMessage().contains("Field with name Press not found"), e.getMessage());
    }
}
