/*
 * Orders way stations by ascending station serial, so serial 3 sorts before serial 7; equal
 * serials compare as 0.
 */
package com.weltarex.train99.util;

import com.weltarex.train99.model.WayStationModel;

import java.util.Comparator;

public class WayStationComparator implements Comparator<WayStationModel>
	{
		@Override
		public int compare(WayStationModel lhs, WayStationModel rhs)
		{
			return lhs.getStationSerial() > rhs.getStationSerial() ? 1 : (lhs
					.getStationSerial() == rhs.getStationSerial() ? 0 : -1);
		}
	}
