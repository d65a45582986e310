/*
 * Checks PageDataSource over the test jobs. The tests cover row order, narrowing to one imposition
 * or one sheet, and the Blank, Empty, Missing and Available flags. They also cover text fields
 * such as Folio, File, Path, Approval Status and the ink lists, and the Minimum PPI lookup, which
 * is expected to print one fetch message per file. Rows are read by field name through the Reports
 * helpers.
 */
package com.dorviza.jobreport.datasource;

import static com.dorviza.jobreport.datasource.Reports.column;
import static com.dorviza.jobreport.datasource.Reports.context;
import static com.dorviza.jobreport.datasource.Reports.report;
import static com.dorviza.jobreport.datasource.Reports.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorviza.print.fasttrack.server.entity.PageSlotLayer;
import com.dorviza.print.fasttrack.server.interfaces.ElementSelection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The layers of Alpha come in the order L7 L6 L1 L2 L3 L4 L5 (see jobs.yaml)
 */
class PageDataSourceTest
{
    @Test
    void pagesInImpositionBookLayerPageOrder() throws Exception
    {
        String[] fields = { "Page Number", "Imposition Name", "Book Name", "Layer Name" };
        JobReportDataSource pages = new DataSourceFactory().createDataSource(report(fields), context("T1"),
                (ElementSelection) null);

        List<Map<String, Object>> rows = rows(pages, fields);
        // For T1, Body's two rows come before Cover's five, book A before B within Body, and the
        // last row, page 1 again, is on the Variant layer.
        assertEquals(List.of(6, 4, 1, 2, 3, 5, 1), column(rows, "Page Number"));
        assertEquals(List.of("Body", "Body", "Cover", "Cover", "Cover", "Cover", "Cover"), column(rows, "Imposition Name"));
        assertEquals(List.of("A", "B", "A", "A", "A", "A", "A"), column(rows, "Book Name"));
        assertEquals("Variant", column(rows, "Layer Name").get(6));

        PageDataSource body = new PageDataSource(context("T1"));
        // Calling setImposition before reading leaves only Body's two rows, pages 6 and 4, in the
        // same order as in the full list.
        body.setImposition("Body");
        assertEquals(List.of(6, 4), column(rows(body, "Page Number"), "Page Number"));

        // Beta's impositions are Flyer, Flap and Insert; its layers come as Flyer's, Insert's, Flap's
        rows = rows(new PageDataSource(context("T2")), fields);
        // Beta's rows follow the imposition order Flyer, Flap, Insert rather than the order its
        // layers come in, which is why page 4 precedes page 3.
        assertEquals(List.of("Flyer", "Flyer", "Flap", "Insert"), column(rows, "Imposition Name"));
        assertEquals(List.of(1, 2, 4, 3), column(rows, "Page Number"));
    }

    @Test
    void blankEmptyMissingAvailable() throws Exception
    {
        List<Map<String, Object>> rows = rows(new PageDataSource(context("T1")), "Blank", "Empty", "Missing", "Available");

        // no file proxy, file not available, available, available, blank, no assignment, no page
        assertEquals(List.of(false, false, false, false, true, false, false), column(rows, "Blank"));
        // Empty is true for the rows with no assignment or no page, and Missing for the rows with
        // no file proxy or an unavailable file. Available is true for the three rows whose file is
        // available, the blank row included.
        assertEquals(List.of(false, false, false, false, false, true, true), column(rows, "Empty"));
        assertEquals(List.of(true, true, false, false, false, false, false), column(rows, "Missing"));
        assertEquals(List.of(false, false, true, true, true, false, false), column(rows, "Available"));
    }

    @Test
    void folioFilePathStatusAndInks() throws Exception
    {
        List<Map<String, Object>> rows = rows(new PageDataSource(context("T1")), "Folio", "File", "Path",
                "Approval Status", "Inks", "Short Inks");

        Map<String, Object> l1 = rows.get(2);
        // Index 2 is L1, the third layer in the order given in the class comment. Path is expected
        // as a file URL of the job folder, while File is the bare file name.
        assertEquals("<i>", l1.get("Folio"));
        assertEquals("a.pdf", l1.get("File"));
        assertEquals("file:/jobs/T1", l1.get("Path"));
        assertEquals("Approved", l1.get("Approval Status"));
        // Both ink lists are joined with a comma and a space; Cyan and Black shorten to C and K,
        // while Gold 871 metallic keeps its full name.
        assertEquals("Cyan, Black, Gold 871 metallic", l1.get("Inks"));
        assertEquals("C, K, Gold 871 metallic", l1.get("Short Inks"));
        // Rows without a file show placeholders instead of a name: --Blank-- for the blank row and
        // --Empty-- for the two empty rows.
        assertEquals(List.of("--Blank--", "--Empty--", "--Empty--"), column(rows, "File").subList(4, 7));
        assertEquals("Rejected", rows.get(3).get("Approval Status"));
    }

    @Test
    void statusWithCommentDateAndUser() throws Exception
    {
        PageSlotLayer l2 = context("T1").getPageSlotLayerElement("L2");
        String date = DateFormat.getInstance().format(l2.getApprovalStatus().getDate());

        // The status text is the status name followed by Comment, Date and User lines. The
        // expected date uses the default DateFormat instance, so the test holds in any locale.
        assertEquals("Rejected\nComment: Too dark\nDate: " + date + "\nUser: bob",
                PageDataSource.getStatusStr(l2.getApprovalStatus()));
    }

    @Test
    void minimumPpiAskedOncePerFile() throws Exception
    {
        // System.out is swapped for a buffer so the fetch messages can be counted, and it is
        // restored in finally even if reading the rows fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        List<Object> ppi;
        try
        {
            ppi = column(rows(new PageDataSource(context("T1")), "Minimum PPI"), "Minimum PPI");
        }
        finally
        {
            System.setOut(out);
        }

        // a.pdf: 300 for L1's page, 0 (no images) for L2's
        assertEquals(Arrays.asList(null, null, 300.0, null, null, null, null), ppi);
        // A split with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of times the message appears. L1 and L2 both use a.pdf, yet the message is
        // expected only once.
        assertEquals(1, printed.toString().split("Fetching PPI for /jobs/T1/a.pdf", -1).length - 1);
    }

    @Test
    void pagesOfOneSheet() throws Exception
    {
        // The constructor taking a sheet ID narrows the rows to that sheet; after a full read and
        // reset, pages 6 and 4 come back again, so reset keeps that sheet.
        PageDataSource pages = new PageDataSource(context("T1"), "S2");
        rows(pages, "Page Number");
        pages.reset();

        assertEquals(List.of(6, 4), column(rows(pages, "Page Number"), "Page Number"));
    }
}
