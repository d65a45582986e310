/*
 * Checks SheetDataSource over job T1: the sheet order with page and folio ranges, narrowing by a
 * list of impositions or by a selected layer, and the fields taken from each sheet's print group.
 */
package com.dorviza.jobreport.datasource;

import static com.dorviza.jobreport.datasource.Reports.column;
import static com.dorviza.jobreport.datasource.Reports.context;
import static com.dorviza.jobreport.datasource.Reports.report;
import static com.dorviza.jobreport.datasource.Reports.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorviza.print.fasttrack.server.interfaces.ElementSelection;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SheetDataSourceTest
{
    @Test
    void sheetsInSheetOrderWithTheirPageAndFolioRanges() throws Exception
    {
        String[] fields = { "Sheet Name", "Page Range", "Folio Range" };
        JobReportDataSource sheets = new DataSourceFactory().createDataSource(report(fields), context("T1"),
                (ElementSelection) null);

        // Cover-1 holds pages 1, 2, 3 and 5, which collapse to 1-3,5, with folios i-iii,v of the
        // same shape. Body-1 holds 4 and 6, which are not adjacent, so no range forms.
        assertEquals(List.of(Map.of("Sheet Name", "Cover-1", "Page Range", "1-3,5", "Folio Range", "i-iii,v"),
                Map.of("Sheet Name", "Body-1", "Page Range", "4,6", "Folio Range", "iv,vi")), rows(sheets, fields));
    }

    @Test
    void listOfImpositions() throws Exception
    {
        SheetDataSource sheets = new SheetDataSource(context("T1"));
        // Flyer matches no imposition of T1 and is passed over, so only Body's sheet remains.
        sheets.setImpositions(new String[] { "Flyer", "Body" });

        assertEquals(List.of("Body-1"), column(rows(sheets, "Sheet Name"), "Sheet Name"));
    }

    @Test
    void selectedLayerLeadsToItsSheet() throws Exception
    {
        // Selecting layer L6 leaves only the sheet that layer is on, Body-1.
        SheetDataSource sheets = new SheetDataSource(context("T1"), new ElementSelection(List.of("L6")));

        assertEquals(List.of("Body-1"), column(rows(sheets, "Sheet Name"), "Sheet Name"));
    }

    @Test
    void printGroupFields() throws Exception
    {
        List<Map<String, Object>> rows = rows(new SheetDataSource(context("T1")), "Comment1", "Comment2", "Comment4",
                "Work Method", "Section PID's");

        // comments by their index, not their order
        assertEquals(Arrays.asList("One", null), column(rows, "Comment1"));
        // Comment2 is null on both sheets even though Cover-1 has comments at indexes 1 and 4, so
        // a missing index gives null and is not filled by the next comment.
        assertEquals(Arrays.asList(null, null), column(rows, "Comment2"));
        assertEquals(Arrays.asList("Four", null), column(rows, "Comment4"));
        // Work Method is expected as the method's name: WorkAndTurn for Cover-1 and Perfecting for
        // Body-1.
        assertEquals(List.of("WorkAndTurn", "Perfecting"), column(rows, "Work Method"));
        assertEquals(Arrays.asList("P-1", null), column(rows, "Section PID's"));
    }
}
