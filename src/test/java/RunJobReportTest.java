/*
 * Runs RunJobReport.main end to end on job J1 of example/job.yaml with a ticket written into a
 * temporary folder, then reads the XML report it wrote and checks it for two expected texts.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunJobReportTest
{
    @Test
    void writesTheReportThatTheTicketAsks(@TempDir Path dir) throws Exception
    {
        Path ticket = dir.resolve("ticket.properties");
        Path report = dir.resolve("sheets.xml");
        Files.writeString(ticket, "JasperReportTemplate=example/sheets.jrxml\nOutputFormat=xml\nJobReport=" + report + "\n");

        // With one job ID, main passes a null selection to the factory instead of a job list.
        RunJobReport.main(new String[] { "example/job.yaml", ticket.toString(), "J1" });

        String xml = Files.readString(report);
        assertTrue(xml.contains("Sheets of Brochure for Acme Print") && xml.contains("Pages 3-4"), xml);
    }
}
