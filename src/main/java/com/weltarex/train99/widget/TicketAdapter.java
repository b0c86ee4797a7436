/*
 * Renders TrainModel search results as rows whose layout and last two fields depend on fromPage.
 * With fromPage 1, rows use over_result_item and show the remaining ticket count. Any other value
 * uses result_item with the first seat's price and name. Both layouts must contain every id looked
 * up in getView. The start and end station markers pick a start, end or pass drawable from the
 * model's target strings.
 */
package com.weltarex.train99.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltarex.train99.R;
import com.weltarex.train99.model.SeatModel;
import com.weltarex.train99.model.TrainModel;

import java.util.ArrayList;

public class TicketAdapter extends BaseAdapter {

	public String selectedStationName;

	private ArrayList<TrainModel> trainModels;

	private String type=null;
	
	/**
	 * Default 0 selects the price layout.
	 */
	private int fromPage=0;
	
	private LayoutInflater mInflater;

	public TicketAdapter() {
	}

	public TicketAdapter(Context context, ArrayList<TrainModel> trainModels) {
		this.trainModels = trainModels;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * The layout is chosen only when a row is first inflated, so fromPage must be set before rows
	 * exist; recycled rows keep the layout they were built with.
	 */
	public void setFromPage(int fromPage) {
		this.fromPage = fromPage;
	}
	
	public void setTrainModels(ArrayList<TrainModel> trainModels) {
		this.trainModels = trainModels;
	}

	@Override
	public int getCount() {
		return trainModels.size();
	}

	@Override
	public Object getItem(int position) {
		return trainModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TrainModel trainModel = (TrainModel) getItem(position);
		if (convertView == null) {
		    if(fromPage==1){
		        convertView = mInflater.inflate(R.layout.over_result_item,
                        null);
		    }else{
		        convertView = mInflater.inflate(R.layout.result_item,
	                        null);
		    }
		}

		TextView fromDate = (TextView) convertView
				.findViewById(R.id.result_from_time_tv);
		TextView toDate = (TextView) convertView
				.findViewById(R.id.result_to_time_tv);
		TextView trainNumber = (TextView) convertView
				.findViewById(R.id.result_trin_number_tv);
		TextView fromStation = (TextView) convertView
				.findViewById(R.id.result_from_name_tv);
		TextView toStation = (TextView) convertView
				.findViewById(R.id.result_to_name_tv);
		TextView trainName = (TextView) convertView
				.findViewById(R.id.result_trin_name_tv);
		TextView ticketNum = (TextView) convertView
				.findViewById(R.id.result_ticket_tv);
		TextView seatPrice = (TextView) convertView
				.findViewById(R.id.result_trin_price_tv);
		TextView seatType = (TextView) convertView
				.findViewById(R.id.result_trin_seat_tv);
		TextView fromTarg=(TextView) convertView.findViewById(R.id.from_targ);
		TextView toTarg=(TextView) convertView.findViewById(R.id.to_targ);
		
		// 隐藏余票数
		ticketNum.setVisibility(View.GONE);
		// The target strings must be non-null; any value other than "start" or "end" gets the pass
		// drawable.
		if (trainModel.getFromStationTarg().equals("start")) {
			fromTarg.setBackgroundResource(R.drawable.start);
		} else if (trainModel.getFromStationTarg().equals("end")) {
			fromTarg.setBackgroundResource(R.drawable.end);
		} else {
			fromTarg.setBackgroundResource(R.drawable.pass);
		}
		if (trainModel.getToStationTarg().equals("start")) {
			toTarg.setBackgroundResource(R.drawable.start);
		} else if (trainModel.getToStationTarg().equals("end")) {
			toTarg.setBackgroundResource(R.drawable.end);
		} else {
			toTarg.setBackgroundResource(R.drawable.pass);
		}
		fromDate.setText(trainModel.getFromTime());
		toDate.setText(trainModel.getToTime());
		fromStation.setText(trainModel.getFromStation());
		toStation.setText(trainModel.getToStation());
		trainName.setText(trainModel.getTrainTypeName());
		trainNumber.setText(trainModel.getTrinNumber());

		// Read before the branch, so the seat list must have at least one entry even when fromPage
		// is 1.
		SeatModel seatModel = trainModel.getSeatList().get(0);
		if(fromPage==1){
		    // In the ticket-count layout the price field holds a fixed label and the seat field
		    // holds the count.
		    seatPrice.setText("共剩余");
		    String yupiao=null;
		    // getYupiao must parse as an integer or Integer.valueOf throws NumberFormatException;
		    // a negative value shows "-", so "-1" renders "-张" and "12" renders "12张".
		    if(Integer.valueOf(trainModel.getYupiao())<0){
		         yupiao="-";
		    }else{
		        yupiao=trainModel.getYupiao();
		    }
		    // The nested small tags shrink the 张 unit relative to the count.
		    seatType.setText(Html.fromHtml(yupiao + "<small><small>张</small></small>"));
		}else{
		    // The shrunk yen sign goes before the price, so 120 renders as "￥120".
		    String price = "<small style=\"bottom:5px\"><small>￥</small></small>" + seatModel.getSeatPrice();
	        seatPrice.setText(Html.fromHtml(price));
	        // The seat name shows unchanged next to the price.
	        seatType.setText(seatModel.getSeatName());
		}
		return convertView;
	}
}
