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
			return (new StringBuilder(String.valueOf(rhs.getFromDate())).append(rhs.getFromTime())).toString().compareTo((new StringBuilder(String.valueOf(lhs.getFromDate())).append(lhs.getFromTime())).toString());
		else
			return (new StringBuilder(String.valueOf(lhs.getFromDate())).append(lhs.getFromTime())).toString().compareTo((new StringBuilder(String.valueOf(rhs.getFromDate())).append(rhs.getFromTime())).toString());
	}

}
