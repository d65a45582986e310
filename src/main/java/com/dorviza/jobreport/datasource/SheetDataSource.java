/*
 * Turns the sheets of a print job into report records, one per sheet, for JasperReports. The
 * constructor loads the sheets and sorts them with SheetComparator. next() moves a shared iterator
 * through them and skips sheets whose imposition name fails the filter held in impositions or
 * imposition. getFieldValue reads the requested field from the current sheet, its print group, or
 * the page slots and page slot layers that EntityConvertorLib loads for that sheet. getFields
 * declares the same field names and the value types that getFieldValue returns. Set the filters
 * before the first next() and call reset() to run through the sheets again.
 */
package com.dorviza.jobreport.datasource;

import com.dorviza.jobreport.tools.PageSelection;
import com.dorviza.print.fasttrack.server.entity.Comment;
import com.dorviza.print.fasttrack.server.entity.PageSlot;
import com.dorviza.print.fasttrack.server.entity.PageSlotLayer;
import com.dorviza.print.fasttrack.server.entity.Section;
import com.dorviza.print.fasttrack.server.entity.Sheet;
import com.dorviza.print.fasttrack.server.entity.Signature;
import com.dorviza.print.fasttrack.server.interfaces.ElementSelection;
import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;
import com.dorviza.print.fasttrack.server.lib.EntityConvertorLib;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.log4j.Logger;

/**
 * Each record reads from the sheet field, so getFieldValue is only meaningful after next() has
 * returned true.
 */
public class SheetDataSource extends JobReportDataSource {

     private static final Logger logger = Logger
		 .getLogger(SheetDataSource.class.getName());

     /**
      * getFieldValue matches these strings exactly against the report's field names, and getFields
      * declares each of them, so a rename must be made here to reach both places.
      */
     public static final String FIELD_IMPOSITIONNAME = "Imposition Name";
     public static final String FIELD_SHEETNAME		 = "Sheet Name";
     public static final String FIELD_PLATETEMPLATE	 = "Plate Template";
     public static final String FIELD_PLATEWIDTH	 = "Plate Width";
     public static final String FIELD_PLATEHEIGHT	 = "Plate Height";
     public static final String FIELD_PAPERWIDTH	 = "Paper Width";
     public static final String FIELD_PAPERHEIGHT	 = "Paper Height";
     public static final String FIELD_PRINTGROUP	 = "PrintGroup";
     public static final String FIELD_WORKMETHOD	 = "Work Method";
     public static final String FIELD_SIGNATURES	 = "Signatures";
     public static final String FIELD_SECTIONS		 = "Sections";
     public static final String FIELD_SECTIONNUMBERS = "Section Numbers";
     public static final String FIELD_SECTIONPIDS	 = "Section PID's";
     public static final String FIELD_COMMENT1	     = "Comment1";
     public static final String FIELD_COMMENT2	     = "Comment2";
     public static final String FIELD_COMMENT3	     = "Comment3";
     public static final String FIELD_COMMENT4	     = "Comment4";
     public static final String FIELD_WEB            = "Web";
     public static final String FIELD_JDFSHEETNAME   = "JDF Sheet Name";
     public static final String FIELD_JDFSIGNATURENAME = "JDF Signature Name";
     public static final String FIELD_SHEETINDEX     = "Sheet Index";
     public static final String FIELD_SHEETNUMBER    = "Sheet Number";
     public static final String FIELD_PAGERANGE      = "Page Range";
     public static final String FIELD_FOLIORANGE     = "Folio Range";
     public static final String FIELD_APPROVED		 = "Approved";
     public static final String FIELD_REJECTED       = "Rejected";
     public static final String FIELD_OUTDATED		 = "Outdated";
     public static final String FIELD_PAGEDATASOURCE = "Page DataSource";

     /**
      * Holds a sorted copy built by sort(), not the collection that came from the context.
      */
     Collection sheets;
     /**
      * The current record; it stays null until next() first returns true, and a false return from
      * next() leaves the last sheet in place.
      */
     Sheet sheet;
     String[] sheetsa;

     FastTrackContext ctx;
     Iterator iterator;
     /**
      * Single imposition filter, consulted only while impositions is null; a null value here lets
      * every sheet through.
      */
     String imposition;
     String[] impositions;
     /**
      * Counts every next() call, including the recursive ones for skipped sheets and the final
      * false call, so it is not the position among returned records; it only appears in log
      * messages.
      */
     private int index=-1;

     /**
      * Restarts from the first sorted sheet, but sheet keeps its old value until next() runs
      * again.
      */
     public void reset() {
		index = -1;
		iterator = sheets.iterator();
     }

     /**
      * Copies the items into a new Vector before sorting, so the caller's collection keeps its
      * order.
      */
     public Collection sort(Collection items, Comparator comp) {
		Vector result = new Vector(items);
		Collections.sort( result, comp );
		return result;
     }

     public SheetDataSource(FastTrackContext ctx, ElementSelection selection) throws Exception {
		try {
			logger.info("Init SheetDataSource");
			this.ctx = ctx;
			// With no selection, every sheet in the context is used; otherwise only the Sheet
			// entities whose ids the selection gives for type "Sheet" are loaded.
			Collection collection = (selection == null ? this.ctx.getSheetElements() : EntityConvertorLib.loadEntitiesLocal(this.ctx, "Sheet", selection.getElementsOfType(this.ctx, "Sheet")));
			this.sheets = sort(collection, SheetComparator.getInstance());
			iterator = sheets.iterator();
			logger.debug(String.valueOf(this.sheets.size())+" sheets");

		} catch (Exception e) {
		logger.error(e.getMessage());
		logger.error(e.toString());
		e.printStackTrace();
		// Any failure while loading or sorting is logged and thrown again as a JRException that
		// carries only the message text.
		throw new JRException("Error in creating SheetDataSource " + e.getMessage());
		}
		this.sheet = null;
     }

     /**
      * Does the same work as the other constructor with a null selection.
      */
     public SheetDataSource(FastTrackContext ctx) throws Exception {
		try {
			logger.info("Init sheetdatasource");
			this.ctx = ctx;
			Collection collection = this.ctx.getSheetElements();
			this.sheets = sort(collection, SheetComparator.getInstance());
			iterator = sheets.iterator();
			logger.debug(String.valueOf(this.sheets.size()) + " sheets");

		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.error(e.toString());
			e.printStackTrace();
			throw new JRException("Error in creatingSheetDataSource "
				+ e.getMessage());
		}
		this.sheet = null;
     }

     public void setImposition(String s) {
		this.imposition = s;
     }

     public void setImpositions(String[] s) {
		this.impositions = s;
     }

     public String getImposition() {
		return imposition;
     }

     /**
      * Each call advances index, then skips non-matching sheets by calling itself, so every
      * skipped sheet adds one level of recursion. For example, with impositions {"A","B"} and
      * sorted sheets named A, C, B: the first call returns true on A, and the second skips C and
      * returns true on B.
      */
     public boolean next() throws JRException {
		index++;
		 logger.info("next="+String.valueOf(index));
		if (this.iterator.hasNext()) {
			this.sheet = (Sheet) this.iterator.next();
			String in = this.sheet.getThePrintGroup().getTheImposition().getImpositionName();
			// A non-null impositions array takes precedence, and the single imposition value is
			// then ignored; an empty array matches nothing, so every sheet is skipped.
			if (impositions != null) {
				boolean match = false;
				for (int i = 0; i < impositions.length; i++) {
				 if (in.equals(impositions[i])) match = true;
				}
				if (!match) {
					logger.info(">>>>>>>>>>>>>>>>no match "+in);
					return next();
				} else {
					logger.info(">>>>>>>>>>>>>>>>found "+in);
				}
			} else {
				if ((imposition != null) && (!in.equals(imposition))) return next();
			}
				return true;
		}
			return false;
     }

     /**
      * Removes every "file:" and turns each "%20" into a space, so "file:/a%20b" becomes "/a b";
      * other percent escapes stay as they are.
      */
     public String unEscape(String in) {
		if (in==null) return null;
		return in.replace("file:", "").replace("%20", " ");
     }

     /**
      * Returns the text of the first print group comment whose idx equals num, unescaped as in
      * unEscape, or null if no comment has that idx.
      */
     private String getComment(Integer num) {
		Iterator it = this.sheet.getThePrintGroup().getTheComment().iterator();
		while (it.hasNext()) {
			Comment c = (Comment) it.next();
			if (c.getIdx() == num.intValue()) return c.getText().replace("file:", "").replace("%20", " ");

		}
		return null;
     }

     /**
      * Picks the value by field name; a name not listed here yields null. An exception in any
      * branch, such as a missing related entity, is caught by the outer catch and also yields
      * null.
      */
     public Object getFieldValue(JRField field) throws JRException {
		Object tmp = null;
		String fieldname = field.getName();
		try
		{
			if (FIELD_IMPOSITIONNAME.equals(fieldname)) {
				tmp = this.sheet.getThePrintGroup().getTheImposition().getImpositionName();
			} else if (FIELD_SHEETNAME.equals(fieldname)) {
				tmp = this.sheet.getJdfSheetName();
			} else if (FIELD_PLATETEMPLATE.equals(fieldname)) {
				tmp = unEscape(this.sheet.getThePlateDef().getUrl());
			} else if (FIELD_PAPERWIDTH.equals(fieldname)) {
				tmp = this.sheet.getThePaperDef().getWidth();
			} else if (FIELD_PAPERHEIGHT.equals(fieldname)) {
				tmp = this.sheet.getThePaperDef().getHeight();
			} else if (FIELD_PLATEWIDTH.equals(fieldname)) {
				tmp = this.sheet.getThePlateDef().getWidth();
			} else if (FIELD_PLATEHEIGHT.equals(fieldname)) {
				tmp = this.sheet.getThePlateDef().getHeight();
			} else if (FIELD_PRINTGROUP.equals(fieldname)) {
				  tmp = this.sheet.getThePrintGroup().getName();
			} else if (FIELD_WORKMETHOD.equals(fieldname)) {
				  // work method codes start at 1; code 0 has no name
				  String[] combinationTxt = { null, "WorkAndBack", "Perfecting", "WorkAndTurn", "WorkAndTumble", "Simplex" };
				  // The work method code is used as an index, so 1 gives "WorkAndBack" and 5 gives
				  // "Simplex". A code outside 0..5 throws, and the outer catch turns that into
				  // null.
				  tmp = combinationTxt[this.sheet.getThePrintGroup().getWorkMethod()];
			} else if (FIELD_SIGNATURES.equals(fieldname)) {
				// Joins the unescaped signature URLs with "; ", so two signatures give "url1;
				// url2"; with no signatures the result is an empty string, not null.
				String tmpStr = "";
				Iterator it = this.sheet.getThePrintGroup().getTheSignature().iterator();
				while (it.hasNext()) {
					if (tmpStr.length() > 0) tmpStr = tmpStr + "; ";
					Signature signature = (Signature) it.next();
					tmpStr = tmpStr + unEscape(signature.getUrl());
				}
				  tmp = tmpStr;
			} else if (FIELD_SECTIONS.equals(fieldname)) {
				String tmpStr = "";

				Iterator it = this.sheet.getThePrintGroup().getTheSection().iterator();
				while (it.hasNext()) {
					if (tmpStr.length() > 0) tmpStr = tmpStr + "; ";
					Section section = (Section) it.next();
					tmpStr = tmpStr + section.getSectionId();
				}
				  tmp = tmpStr;
			} else if (FIELD_SECTIONNUMBERS.equals(fieldname)) {
				String tmpStr = "";

				Iterator it = this.sheet.getThePrintGroup().getTheSection().iterator();
				while (it.hasNext()) {
					if (tmpStr.length() > 0) tmpStr = tmpStr + "; ";
					Section section = (Section) it.next();
					tmpStr = tmpStr + String.valueOf(section.getSectionNumber());
				}
				  tmp = tmpStr;
			} else if (FIELD_SECTIONPIDS.equals(fieldname)) {
				String tmpStr = "";

				// The separator is added whenever text already exists, before the pid is checked.
				// Pids P1, null, P3 therefore give "P1; ; P3", while a leading null adds nothing.
				// An all-empty result becomes null.
				Iterator it = this.sheet.getThePrintGroup().getTheSection().iterator();
				while (it.hasNext()) {
					if (tmpStr.length() > 0) tmpStr = tmpStr + "; ";
					Section section = (Section) it.next();
					String pid = section.getPid();
					logger.info(pid!=null);
					if ((pid != null) && (pid.length() > 0)) tmpStr = tmpStr + pid;
				}
				if (tmpStr.length() > 0) tmp = tmpStr;
				else tmp = null;

			} else if (FIELD_COMMENT1.equals(fieldname)) {
				// Comment1 to Comment4 map to comment idx values 0 to 3.
				tmp = getComment(new Integer(0));

			} else if (FIELD_COMMENT2.equals(fieldname)) {
				tmp = getComment(new Integer(1));
			}
			else if (FIELD_COMMENT3.equals(fieldname)) {
			
			tmp = getComment(new Integer(2));
			} else if (FIELD_COMMENT4.equals(fieldname)) {
				tmp = getComment(new Integer(3));
			}
		   else if (FIELD_WEB.equals(fieldname)) {
    		     tmp = this.sheet.getWeb();
		   } else if (FIELD_JDFSHEETNAME.equals(fieldname)) {
			   tmp = this.sheet.getJdfSheetName();
		   } else if (FIELD_JDFSIGNATURENAME.equals(fieldname)) {
			   tmp = this.sheet.getJdfSignatureName();
		   } else if (FIELD_SHEETINDEX.equals(fieldname)) {
			   tmp = this.sheet.getSheetIndex();
		   } else if (FIELD_SHEETNUMBER.equals(fieldname)) {
			   // Gives a 1-based number: sheet index 0 becomes sheet number 1.
			   tmp = this.sheet.getSheetIndex() + 1;
		   } else if (FIELD_PAGERANGE.equals(fieldname)) {
			   try {
			      PageSelection ps = new PageSelection();
			      // Maps the sheet id to its PageSlot ids, loads those slots and adds each page as
			      // a 1-based number. A failure here gives an empty string instead of the null
			      // used by most other fields.
			      Vector v = EntityConvertorLib.convert(ctx, sheet.getId(), "Sheet", "PageSlot", new Hashtable());
			      Iterator iter = EntityConvertorLib.loadEntitiesLocal(ctx, "PageSlot", v).iterator();
				  while (iter.hasNext()) {
					  PageSlot pageslot = (PageSlot) iter.next();
					  ps.addPage(pageslot.getPageIndex() + 1);
				  }
				  tmp = ps.pageRange();
			   } catch (Exception ex) {
					 tmp = "";		   
			   } 
		   } else if (FIELD_FOLIORANGE.equals(fieldname)) {
        	   try {
		          PageSelection ps = new PageSelection();
		          Vector v = EntityConvertorLib.convert(ctx, sheet.getId(), "Sheet", "PageSlot", new Hashtable());
		          Iterator iter = EntityConvertorLib.loadEntitiesLocal(ctx, "PageSlot", v).iterator();
			      while (iter.hasNext()) {
   			          PageSlot pageslot = (PageSlot) iter.next();
   			          // Same lookup as Page Range, but each page carries its folio so that
   			          // folioRange() can be built from it.
   			          ps.addPage(pageslot.getPageIndex() + 1, pageslot.getFolio());
   		          }
   			      tmp = ps.folioRange();
   		        } catch (Exception ex) {
   		        	 tmp = "";		   
   		        }
		   } else if (FIELD_APPROVED.equals(fieldname)) {
			      try {
				     // True only if every layer has status 21 or 22, so a sheet with no page slot
				     // layers counts as approved. One layer with any other status makes it false.
				     boolean approved = true;
                		 Iterator it = getPageSlotLayerIterator();
     				     while(it.hasNext()) {
     				    	 PageSlotLayer pageslotlayer = (PageSlotLayer) it.next(); 
 							 int status = pageslotlayer.getApprovalStatus().getStatus();
 						     if (status != 21 && status != 22) approved = false;
     				     }
			         tmp = Boolean.valueOf(approved);
								
			      } catch (Exception ex) {
			    	  tmp = null;
			    	  logger.debug("Caught exception "+ex.getMessage()+" in SheetDataSource");
			      }
		   } else if (FIELD_REJECTED.equals(fieldname)) {
			      try {
				     // True as soon as any layer has status 34; with no layers it stays false.
				     boolean rejected = false;
                		 Iterator it = getPageSlotLayerIterator();
     				     while(it.hasNext()) {
     				    	 PageSlotLayer pageslotlayer = (PageSlotLayer) it.next(); 
 						     if (pageslotlayer.getApprovalStatus().getStatus() == 34) rejected = true;
     				     }
			         tmp = Boolean.valueOf(rejected);
								
			      } catch (Exception ex) {
			    	  tmp = null;
			    	  logger.debug("Caught exception "+ex.getMessage()+" in SheetDataSource");
			      }
		   } else if (FIELD_OUTDATED.equals(fieldname)) {
			      try {
				     // True if any layer has status 12; with no layers it stays false.
				     boolean outdated = false;
                		 Iterator it = getPageSlotLayerIterator();
     				     while(it.hasNext()) {
     				    	 PageSlotLayer pageslotlayer = (PageSlotLayer) it.next(); 
 						     if (pageslotlayer.getApprovalStatus().getStatus() == 12) outdated = true;
     				     }
			         tmp = Boolean.valueOf(outdated);
								
			      } catch (Exception ex) {
			    	  tmp = null;
			    	  logger.debug("Caught exception "+ex.getMessage()+" in SheetDataSource");
			      }
		   } else if (FIELD_PAGEDATASOURCE.equals(fieldname)) {
        		  try {  
        			  ctx.setJobID(ctx.getJobId());
        			  // Builds a new nested PageDataSource for the current sheet's id each time
        			  // this field is read; a failure yields null.
        			  tmp = new PageDataSource(ctx, sheet.getId());
        		  } catch (Exception ex) {
        			  tmp = null;
        	    	  logger.debug("Caught exception "+ex.getMessage()+" in SheetDataSource");		        	  
        		  }
		    
		   }		
		} catch (Exception e) {
			tmp = null;
			logger.debug("Caught exception "+e.getMessage()+" in SheetDataSource");
		}
		
		// Logs each value with index, which may count skipped sheets as well.
		if (tmp==null) {
			logger.info(fieldname + " " + String.valueOf(index) + " is null!");
			
		} else {
	        logger.info(fieldname + " " + String.valueOf(index) + ":" + tmp);	
		}
		
		return tmp;
     }

     /**
      * Loads the PageSlotLayer entities linked to the current sheet id. Exceptions are not caught
      * here, so each caller's own catch turns them into a null field value.
      */
     private Iterator getPageSlotLayerIterator() {
    	     Vector v = EntityConvertorLib.convert(ctx, sheet.getId(), "Sheet", "PageSlotLayer", new Hashtable());
             return EntityConvertorLib.loadEntitiesLocal(ctx, "PageSlotLayer", v).iterator();	
     }

     
     /**
      * The field types must match what getFieldValue returns: Double for the sizes, Integer for
      * Web and the sheet index and number, Boolean for the three status flags.
      */
     public static JRField[] getFields(JasperReport jasperReport) throws JRException {
			// The array size must equal the number of assignments below, 28 now; adding a field
			// without enlarging it throws ArrayIndexOutOfBoundsException.
			JRField[] fields = new JRField[28];
			int index = 0;
			fields[(index++)] = stringField(FIELD_IMPOSITIONNAME);
			fields[(index++)] = stringField(FIELD_SHEETNAME);
			fields[(index++)] = stringField(FIELD_PLATETEMPLATE);
			fields[(index++)] = doubleField(FIELD_PLATEWIDTH);
			fields[(index++)] = doubleField(FIELD_PLATEHEIGHT);
			fields[(index++)] = doubleField(FIELD_PAPERWIDTH);
			fields[(index++)] = doubleField(FIELD_PAPERHEIGHT);
			fields[(index++)] = stringField(FIELD_PRINTGROUP);
			fields[(index++)] = stringField(FIELD_WORKMETHOD);
			fields[(index++)] = stringField(FIELD_SIGNATURES);
			fields[(index++)] = stringField(FIELD_SECTIONS);
			fields[(index++)] = stringField(FIELD_SECTIONNUMBERS);
			fields[(index++)] = stringField(FIELD_SECTIONPIDS);
			fields[(index++)] = stringField(FIELD_COMMENT1);
			fields[(index++)] = stringField(FIELD_COMMENT2);
			fields[(index++)] = stringField(FIELD_COMMENT3);
			fields[(index++)] = stringField(FIELD_COMMENT4);
			fields[(index++)] = integerField(FIELD_WEB);
			fields[(index++)] = stringField(FIELD_JDFSHEETNAME);
			fields[(index++)] = stringField(FIELD_JDFSIGNATURENAME);
			fields[(index++)] = integerField(FIELD_SHEETINDEX);
			fields[(index++)] = integerField(FIELD_SHEETNUMBER);
			fields[(index++)] = stringField(FIELD_PAGERANGE);
			fields[(index++)] = stringField(FIELD_FOLIORANGE);
			fields[(index++)] = booleanField(FIELD_APPROVED);
			fields[(index++)] = booleanField(FIELD_REJECTED);
			fields[(index++)] = booleanField(FIELD_OUTDATED);
			fields[(index++)] = pageDataSourceField(FIELD_PAGEDATASOURCE);
			
			// Returns the 28 fields in the order they were assigned.
			return fields;
		}

     }
