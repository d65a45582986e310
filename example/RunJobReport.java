/*
 * Example: runs a job report as the FastTrack server does. It loads a job file into the host stand-in (stubs/),
 * reads the job ticket, takes the data source from the plug-in's DataSourceFactory, fills the report with the
 * job's parameters and exports it as the ticket asks.
 *
 * Arguments: <job file> <ticket> <job ID> [<job ID> ...]; the ticket is a properties file keyed by
 * TicketOptionNames. One job ID reports that job, several report the job list.
 */
import com.dorviza.jobreport.datasource.DataSourceFactory;
import com.dorviza.jobreport.datasource.JobReportDataSource;
import com.dorviza.jobreport.tools.JobParameterTool;
import com.dorviza.jobreport.tools.TicketOptionNames;
import com.dorviza.print.fasttrack.server.interfaces.ElementSelection;
import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;

import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Properties;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public class RunJobReport
{
    public static void main(String[] args) throws Exception
    {
        // Exits with status 2 before anything is loaded, so the job file and ticket are never
        // touched on a short command line.
        if (args.length < 3)
        {
            System.err.println("Usage: RunJobReport <job file> <ticket> <job ID> [<job ID> ...]");
            System.exit(2);
        }
        FastTrackContext context = new FastTrackContext(args[0]);
        Properties ticket = new Properties();
        try (Reader reader = new FileReader(args[1]))
        {
            ticket.load(reader);
        }
        // Every argument from the third on is a job ID, so jobIds always holds at least one entry
        // here.
        String[] jobIds = Arrays.copyOfRange(args, 2, args.length);
        // The first ID becomes the current job even when several are given, so the report
        // parameters filled below always come from that job.
        context.setJobID(jobIds[0]);

        JasperReport report = JasperCompileManager.compileReport(ticket.getProperty(TicketOptionNames.sJasperTemplate));
        DataSourceFactory factory = new DataSourceFactory();
        JobReportDataSource dataSource;
        if (jobIds.length == 1)
        {
            // The cast picks the ElementSelection overload; a bare null would be ambiguous between
            // it and the String[] overload.
            dataSource = factory.createDataSource(report, context, (ElementSelection) null);
        }
        else
        {
            dataSource = factory.createDataSource(report, context, jobIds);
        }
        JasperPrint print = JasperFillManager.fillReport(report, JobParameterTool.getJobParams(context), dataSource);

        String output = ticket.getProperty(TicketOptionNames.sJobReport);
        String format = ticket.getProperty(TicketOptionNames.sOutputFormat);
        // The format is matched case-sensitively, and a missing key gives null, which falls
        // through to the exception. That exception comes after the fill, so nothing is written.
        if ("pdf".equals(format))
        {
            JasperExportManager.exportReportToPdfFile(print, output);
        }
        else if ("html".equals(format))
        {
            JasperExportManager.exportReportToHtmlFile(print, output);
        }
        else if ("xml".equals(format))
        {
            // false keeps images out of the XML file.
            JasperExportManager.exportReportToXmlFile(print, output, false);
        }
        else
        {
            throw new IllegalArgumentException("Unknown output format " + format + ": pdf, html or xml");
        }
        System.out.println("Wrote " + output);
    }
}
