/*
 * Picks one of three report data sources for a compiled Jasper report and builds it for a
 * FastTrack context. Every createDataSource overload leads into the four-argument one. That method
 * scores a Match for each candidate class, sorts the matches with MatchComparator and takes the
 * first. Report parameters supply settings such as a sort field or an imposition name. Each is
 * read from its default-value expression text, with double quotes stripped.
 */
package com.dorviza.jobreport.datasource;

import com.dorviza.jobreport.tools.JobReportException;
import com.dorviza.print.fasttrack.server.interfaces.ElementSelection;
import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.log4j.Logger;

public class DataSourceFactory
{
	protected static Logger logger=Logger.getLogger(DataSourceFactory.class.getName());
	
	/**
	 * Returns the default expression text of the first parameter named parameterName, with every
	 * double quote removed, so an expression written as "Front" in quotes yields Front. Throws
	 * JobReportException when no parameter has that name.
	 */
	private String getParameter(JasperReport report, String parameterName) throws JobReportException
	{
		JRParameter[] parameters = report.getParameters();
		for (int i=0;i<parameters.length;i++)
		{
			JRParameter parameter = parameters[i];
			String name = parameter.getName();
			if (name.equals(parameterName))
			{
				String value = parameter.getDefaultValueExpression().getText();
				value = value.replaceAll("\"", "");
				return value;
			}
		}
		throw new JobReportException("Parameter " + parameterName + " not found in report " + report.getName());
	}
	
	/**
	 * Uses the same linear scan as getParameter, so callers can test first and treat an absent
	 * optional parameter as no setting rather than an error.
	 */
	private boolean hasParameter(JasperReport report, String parameterName) throws JobReportException
	{
		JRParameter[] parameters = report.getParameters();
		for (int i=0;i<parameters.length;i++)
		{
			JRParameter parameter = parameters[i];
			String name = parameter.getName();
			if (name.equals(parameterName))
			{
				return true;
			}
		}
		return false;
	}

	protected String getJobName(JasperReport report) throws JRException, JobReportException
	{
		return getParameter(report, "jobname");
	}
	
	protected String getImposition(JasperReport report) throws JRException, JobReportException
	{
		return getParameter(report, "imposition");
	}
	
	/**
	 * Passes an empty field array, not null, so this overload ends in the fields branch of
	 * JobDataSource rather than the filter branch.
	 */
	public JobReportDataSource createDataSource(JasperReport report, FastTrackContext context) throws JobReportException, JRException
	{
		return createDataSource(report, context, new String[]{});
	}
	
	/**
	 * Copies the collection into a new Vector before sorting, so the caller's collection keeps its
	 * order; an empty input gives an empty Vector.
	 */
	public Collection sort(Collection list, Comparator comp)
	{
		Vector v = new Vector(list);
		Collections.sort(v, comp);
		return v;
	}
	public JobReportDataSource createDataSource(JasperReport report, FastTrackContext context, String[] fields) throws JobReportException, JRException
	{
		return createDataSource(report, context, fields, null);
	}
	
	public JobReportDataSource createDataSource(JasperReport report, FastTrackContext context, ElementSelection filter) throws JobReportException, JRException
	{
		return createDataSource(report, context, null, filter);
	}
	
	/**
	 * The Match ranked first decides the class and must have zero misfits; otherwise the error
	 * message names its misfit field. For JobDataSource the filter is used only when fields is
	 * null, and a report parameter named sort switches to the sorted constructor.
	 */
	public JobReportDataSource createDataSource(JasperReport report, FastTrackContext context, String[] fields, ElementSelection filter) throws JobReportException, JRException
	{
		Collection matches = new Vector();
		matches.add(new Match(report, JobDataSource.class.getName()));
		matches.add(new Match(report, SheetDataSource.class.getName()));
		matches.add(new Match(report, PageDataSource.class.getName()));
		// Three candidates are always added, so next() on the sorted copy always returns an
		// element.
		Match match = (Match)sort(matches, MatchComparator.getInstance()).iterator().next();
		if (match.nMisFits()==0)
		{
				try
				{
					if (match.getDataSourceName().equals(JobDataSource.class.getName()))
					{
						if (fields==null)
						{
							return new JobDataSource(context, filter);
						}
						if (hasParameter(report, "sort"))
						{
							String sort = getParameter(report, "sort");
							return new JobDataSource(context, fields, sort);
						}
						return new JobDataSource(context, fields);
					}
					if (match.getDataSourceName().equals(SheetDataSource.class.getName()))
					{
						SheetDataSource sheetDataSource = new SheetDataSource(context, filter);
						if (hasParameter(report, "imposition"))
						{
							sheetDataSource.setImposition(getImposition(report));
						}
						return sheetDataSource;
					}
					if (match.getDataSourceName().equals(PageDataSource.class.getName()))
					{
						PageDataSource pageDataSource = new PageDataSource(context, filter);
						if (hasParameter(report, "imposition"))
						{
							pageDataSource.setImposition(getImposition(report));
						}
						return pageDataSource;
					}
					String msg = "Internal Error in creating datasource.";
					logger.error(msg);
					throw new JRException(msg);
				}
				catch (Exception e)
				{
					// Any exception from the branches above ends here, including the
					// internal-error JRException thrown just before. It is replaced by a generic
					// JRException, and the cause survives only in the printed stack trace.
					e.printStackTrace();
					String msg = "Error in creating datasource.";
					logger.error(msg);
					throw new JRException(msg);
				}
		}
		String msg = "Cannot find matching datasource for report." +
				" Field with name " + match.misFit().getName() + " not found in " + match.getDataSourceName();
		logger.error(msg);
		throw new JRException(msg);
	}	
}
