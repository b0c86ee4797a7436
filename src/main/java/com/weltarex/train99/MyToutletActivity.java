/*
 * Lists the user's favourite ticket outlets, sorted with ToutletDistanceComparator once each
 * outlet has a distance from the current position. Every onResume reads the position from PubFun,
 * rebinds the buttons, rebuilds the handler and posts LOAD_START, so the list reloads each time
 * the screen comes back. LOAD_START shows a cancellable loading dialog and runs LoadTask, which
 * loads favourites through ToutletDao off the main thread. LoadTask reports back through mHandler.
 * On LOAD_SUCCESS the handler passes the list to BuilderMyToutletList for content_main; on a
 * failure it only closes the dialog.
 */
package com.weltarex.train99;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.weltarex.train99.dao.ToutletDao;
import com.weltarex.train99.model.ToutletModel;
import com.weltarex.train99.util.PubFun;
import com.weltarex.train99.util.ToutletDistanceComparator;
import com.weltarex.train99.widget.AnimationDialog;
import com.weltarex.train99.widget.BuilderMyToutletList;

import java.util.ArrayList;
import java.util.Collections;

public class MyToutletActivity extends BaseActivity {

    private Dialog loadingDialog;

    /**
     * Replaced by LoadTask on each load and read by the handler after LOAD_SUCCESS.
     */
    private ArrayList<ToutletModel> toutletList = new ArrayList<ToutletModel>();

    private Handler mHandler;

    /**
     * An AsyncTask instance can run only once, so LOAD_START makes a new one each time.
     */
    private LoadTask task = new LoadTask();

    private final int LOAD_START = 0;

    private final int LOAD_FILED = 1;

    private final int LOAD_SUCCESS = 2;

    private final int LOAD_CANCEL = 3;

    /**
     * One comparator is kept across loads and applied once per load, after every distance is set.
     */
    private ToutletDistanceComparator comparator = new ToutletDistanceComparator();
    //当前坐标系lat
    private String curLat;

    //当前坐标系lon
    private String curLon;

    //当前城市
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_toutlet);
    }

    @Override
    protected void onResume() {
        // The position is read before LOAD_START, so LoadTask parses the current values. curLat
        // and curLon are strings and must parse as doubles.
        initData();
        initView();
        initHandler();
        mHandler.sendEmptyMessage(LOAD_START);
        super.onResume();
    }

    private void initLoading() {
        loadingDialog = AnimationDialog.buildDialog(this);
        // Cancelling the dialog closes the screen. A fresh dialog is built on every LOAD_START.
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new Dialog.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    void initData() {
        curLat = PubFun.getLocationByLat();
        curLon = PubFun.getLocationByLon();
    }

    void initView() {
        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(backClickListener);
        ImageButton homeButton = (ImageButton) findViewById(R.id.home_btn);
        homeButton.setOnClickListener(homeClickListener);
    }

    void BindView() {
    }

    private void initHandler() {
        // Rebuilt on each resume on the main thread, so its cases may touch views.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOAD_START:
                        initLoading();
                        loadingDialog.show();
                        task = new LoadTask();
                        task.execute();
                        break;
                    case LOAD_FILED:
                        loadingDialog.dismiss();
                        break;
                    case LOAD_SUCCESS:
                        // With no favourites a toast is shown and the rows of an earlier load are
                        // cleared. The dialog is dismissed either way.
                        if (toutletList.size() == 0) {
                            ShowToast("您还未收藏代售点");
                            ((LinearLayout) findViewById(R.id.content_main)).removeAllViews();
                        }
                        else {
                            // Builds rows from the sorted list into content_main. The last
                            // argument is passed as null.
                            BuilderMyToutletList builder = new BuilderMyToutletList(MyToutletActivity.this, toutletList, R.id.content_main, null);
                            builder.Builder();
                        }
                        loadingDialog.dismiss();
                        break;
                    case LOAD_CANCEL:
                        // Only hides the dialog, then cancels the task with interrupt allowed.
                        loadingDialog.hide();
                        task.cancel(true);
                        break;
                }
            }
        };
    }

    private class LoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                ToutletDao outletDao = new ToutletDao(MyToutletActivity.this);
                // Each favourite gets its distance from (lat1, lon1) before it is added, and the
                // sort runs only after the loop.
                ArrayList<ToutletModel> _toutletList = outletDao.getFavToutletlist();

                // The list is replaced before any parsing. If a coordinate is not a number, the
                // load fails.
                toutletList = new ArrayList<ToutletModel>();

                //将当前定位坐标点计算距离后按照距离由小到大排序
                double lat1 = Double.parseDouble(curLat);
                double lon1 = Double.parseDouble(curLon);
                for (ToutletModel outletModel : _toutletList) {
                    // An outlet whose coordinates don't parse stops the whole loop. The outlets
                    // already added stay in toutletList, but the failure path draws nothing.
                    double lat2 = Double.parseDouble(outletModel.getOutletLat());
                    double lon2 = Double.parseDouble(outletModel.getOutletLon());
                    // The distance is worked out by PubFun.getDistance from the two coordinate
                    // pairs and stored on the model for the comparator.
                    double dis = PubFun.getDistance(lat1, lon1, lat2, lon2);
                    outletModel.setDistance(dis);
                    toutletList.add(outletModel);
                }
                Collections.sort(toutletList, comparator);
            }
            catch (Exception e) {
                e.printStackTrace();
                // The failure is returned as "failed", which onPostExecute turns into LOAD_FILED.
                return "failed";
            }
            return "success";
        }

        /**
         * Runs on the main thread and forwards the result to mHandler rather than touching views
         * here.
         */
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                mHandler.sendEmptyMessage(LOAD_SUCCESS);
            }
            else
                mHandler.sendEmptyMessage(LOAD_FILED);

            super.onPostExecute(result);
        }
    }
}
