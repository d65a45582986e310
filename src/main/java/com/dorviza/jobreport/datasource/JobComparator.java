/*
 * Orders jobs by one field of a JobDataSource, fetching each job's value through that data source
 * and comparing the string forms.
 */
package com.dorviza.jobreport.datasource;

import com.barco.bg.core.server.elm.job.J_TJobWrapper;

import java.util.Comparator;

import org.apache.log4j.Logger;

public class JobComparator implements Comparator
{
	String sortField=null;
	JobDataSource ds;
	
	protected static Logger logger=Logger.getLogger(JobComparator.class.getName());

	public JobComparator(String sortf, JobDataSource jds)
	{
		sortField=sortf;
		ds=jds;
	}
	
	/**
	 * Nulls become empty strings and the comparison is lexicographic, so values "9" and "10" order
	 * "9" first. Any exception makes the two jobs compare equal.
	 */
	public int compare(Object o1, Object o2)
	{
		try
		{
			ds.resetCustomer();
			Object val1 = ds.getFieldValue((J_TJobWrapper)o1, sortField);
			ds.resetCustomer();
			Object val2 = ds.getFieldValue((J_TJobWrapper)o2, sortField);

			if (val1==null)
			{
				logger.info("object 1 is null in compare, converted to empty string");
				val1="";
			}
			if (val2==null)
			{
				logger.info("object 2 is null in compare, converted to empty string");
				val2="";
			}
			
			logger.info(val2.toString() + val1.toString());
			// second against first: descending order
			return val2.toString().compareTo(val1.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}

}
