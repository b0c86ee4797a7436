/*
 * Shows the stored messages as a tappable list and opens MessageDetailActivity for the one tapped.
 * onCreate wires the back and home buttons, builds a main-thread Handler and posts LOAD_START to
 * it. That case shows a cancellable loading dialog and starts LoadTask, which reads the list
 * through TrainDao off the main thread. onPostExecute then posts LOAD_SUCCESS, and the handler
 * builds one row per message into content_main and dismisses the dialog. messageList is written by
 * the task and read only after that message, so the rows and the click handler see the same list.
 */
package com.weltarex.train99;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltarex.train99.dao.TrainDao;
import com.weltarex.train99.model.MessageModel;
import com.weltarex.train99.util.PubFun;
import com.weltarex.train99.widget.AnimationDialog;

import java.util.ArrayList;

public class MyMessageActivity extends BaseActivity {

    private Dialog loadingDialog;

    /**
     * Replaced as a whole by LoadTask. Row tags hold indexes into it, so it must not change
     * between building the rows and handling a click.
     */
    private ArrayList<MessageModel> messageList = new ArrayList<MessageModel>();

    private Handler mHandler;

    /**
     * An AsyncTask instance can run only once, so LOAD_START makes a new one before each execute.
     */
    private LoadTask task = new LoadTask();

    /**
     * Message codes for mHandler. LOAD_CANCEL hides the dialog and cancels the running task with
     * interrupt allowed.
     */
    private final int LOAD_START = 0;

    private final int LOAD_FILED = 1;

    private final int LOAD_SUCCESS = 2;

    private final int LOAD_CANCEL = 3;

    /**
     * Prefix of each row's tag. The click handler strips it to get the list index back, so
     * "itme_tag_2" gives 2.
     */
    private final String ITEMTAGE = "itme_tag_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initView();
        initHandler();
        // Loading is posted only after initHandler, since LOAD_START is handled by mHandler.
        mHandler.sendEmptyMessage(LOAD_START);
    }

    void initView() {
        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(backClickListener);
        ImageButton homeButton = (ImageButton) findViewById(R.id.home_btn);
        homeButton.setOnClickListener(homeClickListener);
    }

    private View.OnClickListener messageItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(MyMessageActivity.this, MessageDetailActivity.class);
            // The tapped row's tag maps straight to its MessageModel. The model is passed whole as
            // an extra, so MessageModel must be Serializable or Parcelable.
            int index = Integer.parseInt(v.getTag().toString().replace(ITEMTAGE, ""));
            MessageModel msgModel = messageList.get(index);
            i.putExtra("MessageModel", msgModel);
            startActivity(i);
        }
    };

    private void initLoading() {
        loadingDialog = AnimationDialog.buildDialog(this);
        // Backing out of the dialog closes the whole screen rather than leaving an empty list. A
        // new dialog is built on every LOAD_START.
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new Dialog.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void createMessageList() {
        LinearLayout mainContent = (LinearLayout) findViewById(R.id.content_main);

        // Each row is 100 pixels tall, because LayoutParams sizes are in pixels.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);

        // Walks the list from last to first, so the last message is added first and sits at the
        // top. The tag keeps the original index i: with three messages, rows are added for indexes
        // 2, 1, 0.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MessageModel messageModel = messageList.get(i);
            LinearLayout contentLinear = new LinearLayout(this);
            contentLinear.setLayoutParams(lps);
            contentLinear.setOrientation(LinearLayout.VERTICAL);
            contentLinear.setGravity(Gravity.CENTER_VERTICAL);
            contentLinear.setTag(ITEMTAGE + i);

            TextView txt1 = new TextView(this);
            PubFun.setSytleToListTextView(txt1, messageModel.getMessageTitle(), this);
            TextView txt2 = new TextView(this);
            PubFun.setSytleToListTextView(txt2, messageModel.getMessageInfo(), this);

            contentLinear.addView(txt1);
            contentLinear.addView(txt2);
            // The background follows the row's place in the stack. A lone row gets the single
            // style; otherwise index size-1 is topmost and index 0 bottommost, so with three
            // messages 2 is top, 1 middle and 0 bottom.
            if (messageList.size() == 1)
                contentLinear.setBackgroundResource(R.drawable.list_one_bg_selector);
            else {
                if (i == 0) {
                    contentLinear.setBackgroundResource(R.drawable.list_bottom_bg_selector);
                } else if (i == messageList.size() - 1) {
                    contentLinear.setBackgroundResource(R.drawable.list_top_bg_selector);
                } else {
                    contentLinear.setBackgroundResource(R.drawable.list_mid_bg_selector);
                }
            }
            contentLinear.setOnClickListener(messageItemListener);
            mainContent.addView(contentLinear);
        }
    }

    private void initHandler() {
        // Created on the main thread, so its cases run on that looper and may touch views.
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
                        createMessageList();
                        loadingDialog.dismiss();
                        break;
                    case LOAD_CANCEL:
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
                TrainDao trainDao = new TrainDao(MyMessageActivity.this);
                // Runs off the main thread. If reading throws, the previous list stays in place.
                messageList = trainDao.getMessageList();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return "success";
        }

        /**
         * Runs on the main thread and forwards the result to mHandler, which does all view work.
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
