/*
 * Orders Flat entities by sheet index and then by imposition layer index, folding both into one
 * integer key.
 */
package com.dorviza.jobreport.datasource;

import com.dorviza.print.fasttrack.server.entity.Flat;

import java.util.Comparator;

import org.apache.log4j.Logger;

public class FlatComparator implements Comparator
{
	protected static Logger logger=Logger.getLogger(FlatComparator.class.getName());

	public static FlatComparator getInstance()
	{
		return new FlatComparator();
	}
	public int getIndex(Flat flat)
	{
		int stidx = flat.getTheSheetSide().getTheSheet().getSheetIndex();
		int lidx = flat.getTheImpositionLayer().getLayerIndex();
		// Sheet 2, layer 3 gives 20003; the sheet-then-layer order holds only while layer indexes
		// stay below 10000.
		return stidx*10000 + lidx;
	}
	public int compare(Object o1, Object o2)
	{
		int index1 = getIndex((Flat)o1);
		int index2 = getIndex((Flat)o2);
		return index1-index2;
	}
}
