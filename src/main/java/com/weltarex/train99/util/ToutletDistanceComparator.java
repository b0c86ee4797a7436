/*
 * Sorts outlets by distance, nearest first: distances 3 and 5 compare as -1, so 3 comes before 5.
 */
package com.weltarex.train99.util;

import com.weltarex.train99.model.ToutletModel;

import java.util.Comparator;

public class ToutletDistanceComparator implements Comparator<ToutletModel> {

	@Override
	public int compare(ToutletModel arg0, ToutletModel arg1) {
		return arg0.getDistance() > arg1.getDistance() ? 1 : (arg0.getDistance() == arg1.getDistance() ? 0 : -1);
	}

}
