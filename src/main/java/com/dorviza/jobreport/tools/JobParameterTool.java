/*
 * Collects a job's report parameters into one Hashtable keyed by display names. The job's custom
 * parameters go in first. Fixed job fields follow, then customer name and description fetched
 * through the job server proxy. Because later puts replace earlier ones, a custom parameter named
 * like a fixed key is overwritten by the job field. Every string key ends up present, while a
 * missing due date leaves its key out.
 */
package com.dorviza.jobreport.tools;

import com.barco.bg.core.server.elm.job.J_TCustomerWrapper;
import com.barco.bg.core.server.elm.job.J_TJobParamWrapper;
import com.barco.bg.core.server.elm.job.J_TJobWrapper;
import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;

import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class JobParameterTool {

	protected static Logger logger = Logger.getLogger(JobParameterTool.class.getName());
	
	/**
	 * A null value is stored as an empty string, since Hashtable rejects null values. The same
	 * table is returned so calls can be chained.
	 */
	private static Hashtable addString(Hashtable pParams, String pName, String pValue) {
		String value = pValue;
		if (pValue==null)
			value="";
		logger.debug("Adding parameter "+pName+"="+value);
		pParams.put(pName, value);
		return pParams;
	}

	/**
	 * A null date is skipped, so "Due Date" is absent rather than empty. A non-null date is stored
	 * as a Date object, not as text.
	 */
	private static Hashtable addDate(Hashtable pParams, String pName, Date pValue) {
		logger.info("Adding parameter "+pName+"="+pValue);
		if (pValue!=null) {
			try {
				pParams.put(pName, pValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pParams;
	}
	
	/**
	 * pCustomParams must be non-null. Duplicate names keep the last value in array order.
	 */
	public static Hashtable addCustomJobParams(Hashtable pParams, J_TJobParamWrapper[] pCustomParams) {
		for (int i=0;i<pCustomParams.length;i++) {
			J_TJobParamWrapper p = pCustomParams[i];
			addString(pParams,p.getName(),p.getValue());
		}
		return pParams;
	}
	
	/**
	 * Any failure of the proxy lookup propagates to the caller.
	 */
	private static J_TCustomerWrapper getCustomer(FastTrackContext context, J_TJobWrapper pJob) throws Exception {
        J_TCustomerWrapper wCustomer;
        String lStrCustID = pJob.getCustomer();
        wCustomer = context.getJobServerProxy().GetCustomer(lStrCustID);
        return wCustomer;
	}

	public static Hashtable getJobParams(FastTrackContext context) {
		Hashtable params = new Hashtable();
		
		// Add custom fields
		params = addCustomJobParams(params,context.getJobParameters());
		
		J_TJobWrapper wJob = context.getJob();

		// Now add job information
		addString(params,"JID", wJob.getJID());
		addString(params,"Job Name", wJob.getName());
		addString(params,"Order ID", wJob.getOrderId());
		addString(params,"SubOrder ID", wJob.getSubOrderId());
		addString(params,"Description", wJob.getDescription());
		addDate(params,"Due Date", wJob.getDueDate());
		addString(params,"Project ID", wJob.getProjectId());
		addString(params,"Category", wJob.getCategory());
		addString(params,"Custom Field 1", wJob.getCategory2());
		addString(params,"Custom Field 2", wJob.getCategory3());
		addString(params,"Last Actor", wJob.getActor());
		addString(params,"Job Folder", wJob.getUrl().GetPath());
		addString(params,"Customer ID", wJob.getCustomer());
		
		// Customer info
		J_TCustomerWrapper wCust = null;
		
		try {
			wCust = getCustomer(context, wJob);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A failed lookup or a null customer still yields both customer keys with empty values.
		if (wCust==null) {
			addString(params,"Customer Name", "");
			addString(params,"Customer Description", "");
		} else {
			addString(params,"Customer Name", wCust.getName());
			addString(params,"Customer Description", wCust.getDescription());
		}
		
		addString(params,"Customer Job Reference", wJob.getCustomerRef());
		addString(params,"CSR", wJob.getCSR());
		addString(params,"CSR E-mail", wJob.getCSREMail());

		
		return params;
	}

	

	
}
