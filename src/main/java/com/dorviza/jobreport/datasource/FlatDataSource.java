/*
 * Exposes the flats of a FastTrack context as JasperReports rows, one row per flat, in the
 * sheet-then-layer order of FlatComparator. The constructor copies and sorts the flats. Each
 * next() advances the iterator and caches the current flat and its sheet, which getFieldValue then
 * reads for every field the report asks for. An optional imposition name limits the rows to flats
 * whose print group's imposition has that name. Field names are the public constants below; an
 * unknown name yields null.
 */
package com.dorviza.jobreport.datasource;

import com.dorviza.jobreport.tools.PageSelection;
import com.dorviza.print.fasttrack.server.entity.Comment;
import com.dorviza.print.fasttrack.server.entity.Flat;
import com.dorviza.print.fasttrack.server.entity.PageSlot;
import com.dorviza.print.fasttrack.server.entity.Section;
import com.dorviza.print.fasttrack.server.entity.Sheet;
import com.dorviza.print.fasttrack.server.entity.Signature;
import com.dorviza.print.fasttrack.server.jobmodel.FastTrackContext;
import com.dorviza.print.fasttrack.server.lib.EntityConvertorLib;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.log4j.Logger;

public class FlatDataSource implements JRDataSource
{
	private static final Logger logger=Logger.getLogger(FlatDataSource.class.getName());
	
	public static final String FIELD_IMPOSITIONNAME = "Imposition Name";
	public static final String FIELD_VARIANT = "Variant";
	public static final String FIELD_SHEETNAME = "Sheet Name";
	public static final String FIELD_SIDE = "Side";
	public static final String FIELD_PLATETEMPLATE = "Plate Template";
	public static final String FIELD_PLATEWIDTH = "Plate Width";
	public static final String FIELD_PLATEHEIGHT = "Plate Height";
	public static final String FIELD_PAPERWIDTH = "Paper Width";
	public static final String FIELD_PAPERHEIGHT = "Paper Height";
	public static final String FIELD_PRINTGROUP = "PrintGroup";
	public static final String FIELD_WORKMETHOD = "Work Method";
	public static final String FIELD_SIGNATURES = "Signatures";
	public static final String FIELD_SECTIONS = "Sections";
	public static final String FIELD_SECTIONNUMBERS = "Section Numbers";
	public static final String FIELD_SECTIONPIDS = "Section PID's";
	public static final String FIELD_COMMENT1 = "Comment1";
	public static final String FIELD_COMMENT2 = "Comment2";
	public static final String FIELD_COMMENT3 = "Comment3";
	public static final String FIELD_COMMENT4 = "Comment4";
	public static final String FIELD_WEB = "Web";
	public static final String FIELD_JDFSHEETNAME = "JDF Sheet Name";
	public static final String FIELD_JDFSIGNATURENAME = "JDF Signature Name";
	public static final String FIELD_SHEETINDEX = "Sheet Index";
	public static final String FIELD_SHEETNUMBER = "Sheet Number";
	public static final String FIELD_PAGERANGE = "Page Range";
	public static final String FIELD_FOLIORANGE = "Folio Range";

	/**
	 * Sorted copy of the context's flat elements; iterator walks it once and is never reset, so
	 * the rows cannot be read a second time.
	 */
	Vector flats;
	/**
	 * Current row and its sheet, both null until the first successful next(); getFieldValue
	 * dereferences them.
	 */
	Flat flat;
	Sheet sheet;
	String[] flatNames;
	FastTrackContext ctx;
	Iterator iterator;
	String imposition;
	
	/**
	 * Counts every next() call, including the recursive ones that skip flats, and is only used in
	 * log lines.
	 */
	private int index=-1;

	
	public FlatDataSource(FastTrackContext _ctx) throws Exception
	{
		try
		{
			logger.info("Init flatdatasource");
			ctx = _ctx;
			// Sorting this Vector copy leaves the order of the context's own collection untouched.
			flats = new Vector(ctx.getFlatElements());
			flats.sort(FlatComparator.getInstance());
			iterator = flats.iterator();
			logger.debug(String.valueOf(flats.size()) + " sheets");
		}
		catch (Exception e)
		{
			logger.error(e.getMessage());
			logger.error(e.toString());
			e.printStackTrace();
			// Any failure while loading or sorting surfaces as a JRException carrying the original
			// message.
			throw new JRException("Error in creatingFlatDataSource " + e.getMessage());
		}
		flat=null;
		sheet=null;
	}

	/**
	 * next() checks the name on each advance, so setting it before the first next() filters every
	 * row; null turns the filter off.
	 */
	public void setImposition(String im)
	{
		imposition=im;
	}

	public String getImposition()
	{
		return imposition;
	}

	public boolean next() throws JRException
	{
		index++;
		
		logger.info("next="+String.valueOf(index));
		
		if (iterator.hasNext())
		{
			flat = (Flat)iterator.next();
			sheet = flat.getTheSheetSide().getTheSheet();
			if (imposition!=null)
			{
				// Non-matching flats are skipped by calling next() again, so each skipped flat
				// adds a stack frame and an index increment.
				if (!sheet.getThePrintGroup().getTheImposition().getImpositionName().equals(imposition))
				{
					return next();
				}
			}
			return true;
		}
		return false;
	}

	public Object getFieldValue(JRField field) throws JRException
	{
		Object val=null;
		String name=field.getName();

		if (FIELD_IMPOSITIONNAME.equals(name))
		{
			val=sheet.getThePrintGroup().getTheImposition().getImpositionName();
		}
		else if (FIELD_VARIANT.equals(name))
		{
			val=flat.getTheImpositionLayer().getLayerName();
		}
		else if (FIELD_SHEETNAME.equals(name))
		{
			val=sheet.getJdfSheetName();
		}
		else if (FIELD_SIDE.equals(name))
		{
			// Side code 1 maps to Back and 2 to Front; 0 gives an empty string, and any other code
			// throws ArrayIndexOutOfBoundsException.
			String[] sides = new String[]{"","Back","Front"};
			val=sides[flat.getTheSheetSide().getSide()];
		}
		else if (FIELD_PLATETEMPLATE.equals(name))
		{
			val=sheet.getThePlateDef().getUrl();
		}
		else if (FIELD_PAPERWIDTH.equals(name))
		{
			val=sheet.getThePaperDef().getWidth();
		}
		else if (FIELD_PAPERHEIGHT.equals(name))
		{
			val=sheet.getThePaperDef().getHeight();
		}
		else if (FIELD_PLATEWIDTH.equals(name))
		{
			val=sheet.getThePlateDef().getWidth();
		}
		else if (FIELD_PLATEHEIGHT.equals(name))
		{
			val=sheet.getThePlateDef().getHeight();
		}
		else if (FIELD_PRINTGROUP.equals(name))
		{
			val=sheet.getThePrintGroup().getName();
		}
		else if (FIELD_WORKMETHOD.equals(name))
		{
			// indexed by work method code 1..5
			String[] methods = new String[6];

			methods[1] = "WorkAndBack";
			methods[2] = "Perfecting";
			methods[3] = "WorkAndTurn";
			methods[4] = "WorkAndTumble";
			methods[5] = "Simplex";

			// Slot 0 stays null, so code 0 yields a null value; codes outside 0 to 5 throw
			// ArrayIndexOutOfBoundsException.
			val=methods[sheet.getThePrintGroup().getWorkMethod()];
		}
		else if (FIELD_SIGNATURES.equals(name))
		{
			// Joins each signature URL with "; " placed before every item but the first, so URLs a
			// and b give "a; b" and no signatures give an empty string.
			String s="";
			for (Iterator it = sheet.getThePrintGroup().getTheSignature().iterator(); it.hasNext(); )
			{
				if (s.length()>0)
				{
					s+="; ";
				}
				Signature sig = (Signature)it.next();
				s+=sig.getUrl();
			}
			val=s;
		}
		else if (FIELD_SECTIONS.equals(name))
		{
			// Same join for section ids; the next two branches repeat it for section numbers and
			// PIDs, all in the print group's collection iteration order.
			String s="";
			for (Iterator it = sheet.getThePrintGroup().getTheSection().iterator(); it.hasNext(); )
			{
				if (s.length()>0)
				{
					s+="; ";
				}
				Section sec = (Section)it.next();
				s+=sec.getSectionId();
			}
			val=s;
		}
		
		else if (FIELD_SECTIONNUMBERS.equals(name))
		{
			String s="";
			for (Iterator it = sheet.getThePrintGroup().getTheSection().iterator(); it.hasNext(); )
			{
				if (s.length()>0)
				{
					s+="; ";
				}
				Section sec = (Section)it.next();
				s+=String.valueOf(sec.getSectionNumber());
			}
			val=s;
		}
		else if (FIELD_SECTIONPIDS.equals(name))
		{
			String s="";
			for (Iterator it = sheet.getThePrintGroup().getTheSection().iterator(); it.hasNext(); )
			{
				if (s.length()>0)
				{
					s+="; ";
				}
				Section sec = (Section)it.next();
				s+=sec.getPid();
			}
			val=s;
		}
		else if (FIELD_COMMENT1.equals(name))
		{
			// Comment1 to Comment4 take positions 0 to 3 of the comment collection's array form,
			// so which text lands where follows that collection's iteration order; with fewer
			// comments the higher fields stay null.
			Object[] comments = sheet.getThePrintGroup().getTheComment().toArray();
			if (comments.length > 0)
			{
				Comment comment = (Comment)comments[0];
				if (comment!=null)
				{
					val=comment.getText();
				}
			}
		}
		else if (FIELD_COMMENT2.equals(name))
		{
			Object[] comments = sheet.getThePrintGroup().getTheComment().toArray();
			if (comments.length > 1)
			{
				Comment comment = (Comment)comments[1];
				if (comment!=null)
				{
					val=comment.getText();
				}
			}
		}
		else if (FIELD_COMMENT3.equals(name))
		{
			Object[] comments = sheet.getThePrintGroup().getTheComment().toArray();
			if (comments.length > 2)
			{
				Comment comment = (Comment)comments[2];
				if (comment!=null)
				{
					val=comment.getText();
				}
			}
		}
		else if (FIELD_COMMENT4.equals(name))
		{
			Object[] comments = sheet.getThePrintGroup().getTheComment().toArray();
			if (comments.length > 3)
			{
				Comment comment = (Comment)comments[3];
				if (comment!=null)
				{
					val=comment.getText();
				}
			}
		}
		else if (FIELD_WEB.equals(name))
		{
			val=sheet.getWeb();
		}
		else if (FIELD_JDFSHEETNAME.equals(name))
		{
			val=sheet.getJdfSheetName();
		}
		else if (FIELD_JDFSIGNATURENAME.equals(name))
		{
			val=sheet.getJdfSignatureName();
		}
		else if (FIELD_SHEETINDEX.equals(name))
		{
			val=sheet.getSheetIndex();
		}
		else if (FIELD_SHEETNUMBER.equals(name))
		{
			// Turns the 0-based sheet index into a 1-based number, so index 0 shows as 1.
			val=sheet.getSheetIndex()+1;
		}
		else if (FIELD_PAGERANGE.equals(name))
		{
			try
			{
				PageSelection selection = new PageSelection();
				// Maps the sheet's id to the ids of its PageSlot entities, then loads those
				// entities; each slot's 0-based page index is added as a 1-based page number and
				// PageSelection formats the range.
				Vector pageSlots = EntityConvertorLib.convert(
						ctx,
						sheet.getId(),
						"Sheet",
						"PageSlot",
						new Hashtable());
				Iterator pageIterator = EntityConvertorLib.loadEntitiesLocal(
						ctx,
						"PageSlot",
						pageSlots).iterator();
				while (pageIterator.hasNext())
				{
					PageSlot pageSlot = (PageSlot)pageIterator.next();
					selection.addPage(pageSlot.getPageIndex() + 1);
				}
				val = selection.pageRange();
			}
			catch (Exception e)
			{
				// Any failure in the lookup gives an empty string instead of aborting the report
				// fill.
				val = "";
			}
		}
		else if (FIELD_FOLIORANGE.equals(name))
		{
			try
			{
				PageSelection selection = new PageSelection();
				Vector pageSlots = EntityConvertorLib.convert(
						ctx,
						sheet.getId(),
						"Sheet",
						"PageSlot",
						new Hashtable());
				// Here the loaded entities are cast to a Set, and each page is added with its
				// folio so folioRange can print folios in place of page numbers.
				Set pages = (Set)EntityConvertorLib.loadEntitiesLocal(
						ctx,
						"PageSlot",
						pageSlots);
				for (Iterator pageIterator = pages.iterator(); pageIterator.hasNext(); )
				{
					PageSlot pageSlot = (PageSlot)pageIterator.next();
					selection.addPage(pageSlot.getPageIndex() + 1, pageSlot.getFolio());
				}
				val = selection.folioRange();
			}
			catch (Exception e)
			{
				val = "";
			}
		}

		// Null values are returned unchanged; only the log line differs.
		if (val==null)
		{
			logger.info(name + " " + String.valueOf(index) + " is null!");
		}
		else
		{
			logger.info(name + " " + String.valueOf(index) + ":" + val);
		}
		
		return val;
	}

}
