/*
 * Checked exception for job report errors, carrying only a message.
 */
package com.dorviza.jobreport.tools;

public class JobReportException extends Exception {

	private static final long serialVersionUID = 1L;

	public JobReportException(String message) {
        super(message);
    }
}
