/*
 * Serves three rows to JasperReports without any job model behind them. Field values do not depend
 * on the row: press, pages and signature get constants, and any other name yields null.
 */
package com.dorviza.jobreport.datasource;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.log4j.Logger;

public class DummyDataSource implements JRDataSource
{
	private int index=-1;

	protected static Logger logger=Logger.getLogger(DummyDataSource.class.getName());
	
	public DummyDataSource() throws Exception
	{
		try
		{
			logger.debug("Init dummydatasource");
		}
		catch (Exception e)
		{
			logger.error(e.getMessage());
			logger.error(e.toString());
			throw new JRException("Error in creating DummyDataSource " + e.getMessage());
		}
	}
	
	/**
	 * index starts at -1, so the first three calls see 0, 1 and 2 and return true; the fourth
	 * returns false.
	 */
	public boolean next() throws JRException
	{
		index++;
		
		logger.info("next="+String.valueOf(index));
		logger.info("max="+String.valueOf(3));
		
		return (index < 3);
	}
	
	public Object getFieldValue(JRField field) throws JRException
	{
		Object val=null;
		String name=field.getName();

		if ("press".equals(name))
		{
			val="Komori";
		}
		else if ("pages".equals(name))
		{
			val=12;
		}
		else if ("signature".equals(name))
		{
			val="2x2";
		}
		
		if (val==null)
		{
			logger.info(field + " " + String.valueOf(index) + " is null!");
		}
		else
		{
			logger.info(field + " " + String.valueOf(index) + ":" + val);
		}

		return val;
	}

}
