/*
 * Shared option names for the job report, its Jasper template and output format.
 */
package com.dorviza.jobreport.tools;

public interface TicketOptionNames {

    public static final String sJobReport = "JobReport";
    public static final String sJasperTemplate = "JasperReportTemplate";
    public static final String sOutputFormat = "OutputFormat";

}
