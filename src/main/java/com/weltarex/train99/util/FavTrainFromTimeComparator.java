/*
 * Orders favourite trains by the string formed from the departure date followed by the departure
 * time. The order is ascending by default and descending after setUp(true). Strings are compared
 * character by character, so the order is chronological only when both fields have a fixed width.
 */
package com.weltarex.train99.util;

import com.weltarex.train99.model.FavTrainModel;

import java.util.Comparator;

public class FavTrainFromTimeComparator implements Comparator<FavTrainModel> {
	
	private boolean isUp = false;
	
	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	@Override
	public int compare(FavTrainModel lhs, FavTrainModel rhs) {
		if(isUp)
			return (rhs.getFromDate() + rhs.getFromTime()).compareTo(lhs.getFromDate() + lhs.getFromTime());
		else
			return (lhs.getFromDate() + lhs.getFromTime()).compareTo(rhs.getFromDate() + rhs.getFromTime());
	}

}
