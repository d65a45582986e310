package com.dorviza.jobreport.datasource;

import com.dorviza.print.fasttrack.server.entity.FlatValueObject;

import java.util.Comparator;

import org.apache.log4j.Logger;

public class FlatComparator implements Comparator
{
	protected static Logger logger=Logger.getLogger(FlatComparator.class.getName());

	public static FlatComparator getInstance()
	{
		return new FlatComparator();
	}
	public int getIndex(FlatValueObject flat)
	{
		int stidx = flat.getTheSheetSide_().getTheSheet_().getSheetIndex();
		int lidx = flat.getTheImpositionLayer_().getLayerIndex();
		return stidx*10000 + lidx;
	}
	public int compare(Object o1, Object o2)
	{
		int index1 = getIndex((FlatValueObject)o1);
		int index2 = getIndex((FlatValueObject)o2);
		return index1-index2;
	}
}
