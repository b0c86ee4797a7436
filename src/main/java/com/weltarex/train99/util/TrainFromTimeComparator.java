/*
 * Orders trains by the compareTo of getFromTime, earliest first by default. After setUp(true) the
 * arguments are swapped, which gives the reverse order.
 */
package com.weltarex.train99.util;

import com.weltarex.train99.model.TrainModel;

import java.util.Comparator;

public class TrainFromTimeComparator implements Comparator<TrainModel> {
	
	private boolean isUp = false;
	

	public boolean isUp() {
		return isUp;
	}


	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}


	@Override
	public int compare(TrainModel arg0, TrainModel arg1) {
		if(isUp)
			return arg1.getFromTime().compareTo(arg0.getFromTime());
		else
			return arg0.getFromTime().compareTo(arg1.getFromTime());
	}

}
