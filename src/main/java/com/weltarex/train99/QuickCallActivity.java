/*
 * Redials a railway hotline chosen from a spinner, either a set number of times or with a large
 * default count. Pressing the call button stores the chosen number and count in TrainApplaction
 * statics, starts MyCallServer, places the call with ACTION_CALL and adds a floating stop button
 * through the WindowManager. TeleListener is registered in onCreate and removed in onDestroy.
 * While registered, it keeps TrainApplaction.MobileisIDE in step with the phone's call state. The
 * stop button, or destroying the screen while that button shows, removes the overlay, clears
 * MobileisIDE and stops MyCallServer.
 */
package com.weltarex.train99;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.weltarex.train99.widget.StopLinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuickCallActivity extends BaseActivity {

    private CheckBox chk01, chk02; // 检查框

    private ArrayAdapter<String> adapter;

    Spinner numberItem;

    private EditText edCishu;

    Date preCallDate;

    /**
     * Each entry is a number followed by a label in full-width brackets. atuoCall keeps only the
     * part before "（" and strips hyphens, so entries must keep that form.
     */
    String[] callNumbers = new String[]{"95105105（全国）", "010-95105105（北京）",
            "020-95105105（广铁）", "021-95105105（上海）",
            "027-95105105（武汉）","0371-95105105（郑州）",
            "0451-95105105（哈尔滨）","024-95105105（沈阳）",
            "0351-95105105（太原）", "029-96688（西安）",
            "0531-95105105（济南）", "0471-95105105（呼和浩特）",
            "028-96006（成都）", "0791-95105105（南昌）",
            "0771-95105105（南宁）","0871-95105105（昆明）",
            "0931-95105105（兰州）", "0991-95105105（乌鲁木齐）",
            "0971-95105105（青藏）"};

    Handler callHandle = null;

    private final int MSG_CHECKNET = 1;

    boolean isCall = true;

    /**
     * Separate from startType. When it is 1, onCreate dials at once with whatever
     * TrainApplaction.preCallNumber already holds.
     */
    int type = 0;

    /**
     * Reset to false on each press of the call button and set to true by the stop button.
     */
    private boolean isStopCall = false;

    // 拨打次数,默认为一万次，基本上是永不停止
    private int atuoCallCishu = 10000;

    private int callCishu = 0;

    /**
     * Taken from the "type" extra. 0, which is also the default when there are no extras, marks
     * this as the entry screen: the back button is hidden and leaving asks for confirmation.
     */
    private int startType = 0;

    @Override
    public void onBackPressed() {
        // On the entry screen, finish() runs only on the positive button; the negative button just
        // closes the dialog.
        if (startType == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("确定退出火车票抢票神器？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_call);
        // initData must run before initView, which reads startType to show or hide the back
        // button.
        initData();
        initView();

        Button btnCall = (Button) findViewById(R.id.btnCall);
        btnCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each press starts a fresh round: the counter and the stop flag are reset before
                // the number and the count are read.
                callCishu = 0;
                isStopCall = false;
                atuoCall();
            }
        });

        if (type == 1) {
            call();
        }

        TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Field initializers run when the activity is constructed, so this listener exists before
     * onCreate registers it, even though it is declared later.
     */
    private TeleListener teleListener = new TeleListener();

    void initData() {
        Bundle bud = getIntent().getExtras();
        if (bud != null) {
            startType = bud.getInt("type", 0);
        }
    }

    void initView() {
        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(backClickListener);
        ImageButton homeButton = (ImageButton) findViewById(R.id.home_btn);
        homeButton.setOnClickListener(homeClickListener);
        if (startType != 0) {
            backButton.setVisibility(View.VISIBLE);
        }
        else
            backButton.setVisibility(View.GONE);
        numberItem = (Spinner) findViewById(R.id.numbers);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, callNumbers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        numberItem.setPrompt("拨打的电话号码");
        // 适配器
        numberItem.setAdapter(adapter);

        chk01 = (CheckBox) findViewById(R.id.type1);// 检查框1
        chk01.setText("打通为止");
        chk02 = (CheckBox) findViewById(R.id.type2);// 检查框2
        chk02.setText("指定次数");

        edCishu = (EditText) findViewById(R.id.call_cishu);

        // Checking one box unchecks the other, which fires that box's listener with false. The
        // count field therefore ends up hidden after checking chk01 and shown after checking
        // chk02.
        chk01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edCishu.setVisibility(View.GONE);
                    chk02.setChecked(false);
                }
                else
                    edCishu.setVisibility(View.VISIBLE);
            }
        });
        chk02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edCishu.setVisibility(View.VISIBLE);
                    chk01.setChecked(false);
                }
                else
                    edCishu.setVisibility(View.GONE);
            }
        });
    }

    void call() {
        Log("call");
        Intent i = new Intent();
        i.setClass(this, MyCallServer.class);
        this.startService(i);
        // ACTION_CALL dials straight away without the dialer's confirmation and needs the
        // CALL_PHONE permission. MyCallServer is started just before, and the time of the call is
        // stored afterwards.
        Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + TrainApplaction.preCallNumber));
        startActivity(intent1);
        TrainApplaction.preCallDate = new Date(System.currentTimeMillis());
    }

    void atuoCall() {

        // For example, "010-95105105（北京）" splits at "（" into "010-95105105", which loses its
        // hyphen to become "01095105105".
        String preCallNumber = callNumbers[numberItem.getSelectedItemPosition()];
        if (preCallNumber.contains("（"))
            TrainApplaction.preCallNumber = preCallNumber.split("（")[0].replace("-", "");
        // Only the "指定次数" box reads the field. With it unchecked, including when neither box is
        // checked, the count is 10000.
        if (chk02.isChecked()) {
            String cishu = edCishu.getText().toString();
            if (cishu == null || cishu.equals("")) {
                ShowToast("请输入拨打次数");
                return;
            }
            // An empty field is rejected above. A count that is not an int is asked for again.
            try {
                TrainApplaction.atuoCallCishu = Integer.parseInt(cishu);
            } catch (NumberFormatException e) {
                ShowToast("请输入拨打次数");
                return;
            }
        }
        else
            TrainApplaction.atuoCallCishu = 10000;
        // Dial first, then show the overlay. If the count is rejected, the method returns before
        // either step.
        call();
        showStopLinear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up outgoing calls to otherNumber whose DATE compares below startdate formatted as
     * yyyy-MM-dd. It returns the duration from the first row in default sort order, or -1 when no
     * row matches.
     */
    private int queryCallsInfo(String otherNumber, Date startdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String[] projection = new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION};
        String selection = CallLog.Calls.NUMBER + "=? and " + CallLog.Calls.TYPE + "=? and " + CallLog.Calls.DATE + "<?";
        String[] selectionArgs = new String[]{otherNumber, Integer.toString(CallLog.Calls.OUTGOING_TYPE), sdf.format(startdate)};
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);

        int duration = -1;
        if (cursor.moveToNext()) {
            String number = cursor.getString(0);
            String date = cursor.getString(1);
            duration = cursor.getInt(2);
            Date nowdate = new Date(Long.decode(date));
            String s = "您拨打的电话是：" + number + ";通话开始时间是：" + sdf.format(nowdate) + ";通话时长是：" + duration;
            Log("number:" + number + "----date:" + sdf.format(nowdate) + "----duration:" + duration);
        }
        return duration;
    }

    /**
     * 显示悬浮悬浮按钮
     */
    private void showStopLinear() {
        // Removes the overlay of an earlier round first, so a second press doesn't stack two stop
        // buttons.
        if (stopLinear != null && stopLinear.isShown()) {
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(stopLinear);
        }

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top edge of this window's visible display frame is stored in the static
        // StopLinearLayout.TOOL_BAR_HIGH.
        StopLinearLayout.TOOL_BAR_HIGH = frame.top;

        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // These layout params are a shared static on StopLinearLayout, so the values set here
        // carry over to every overlay built from them.
        android.view.WindowManager.LayoutParams params = StopLinearLayout.params;
        // A system window type at phone priority, added through the application's WindowManager
        // rather than this activity's window.
        params.type = android.view.WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        // Touches outside the button pass to the windows underneath, and the overlay never takes
        // key focus, so the call screen stays usable.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 80.0f;
        params.gravity = Gravity.CENTER;

        // A new layout is built each round and kept in stopLinear so the stop listener and
        // onDestroy can find and remove it.
        stopLinear = new StopLinearLayout(this);
        Button btnCancel = new Button(this);
        btnCancel.setText("停止重拨");
        btnCancel.setOnClickListener(stopCallListener);
        stopLinear.addView(btnCancel);
        wm.addView(stopLinear, params);
    }

    private StopLinearLayout stopLinear;

    protected View.OnClickListener stopCallListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Hides, empties and removes the overlay, marks the redial as stopped, and clears the
            // idle flag before stopping MyCallServer.
            stopLinear.setVisibility(View.GONE);
            stopLinear.removeAllViews();
            ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(stopLinear);
            isStopCall = true;
            TrainApplaction.MobileisIDE = false;

            Intent i = new Intent();
            i.setClass(QuickCallActivity.this, MyCallServer.class);
            stopService(i);
        }
    };

    @Override
    protected void onDestroy() {
        // A round still running is stopped with its overlay, which can't outlive this screen.
        if (stopLinear != null && stopLinear.isShown())
            stopCallListener.onClick(stopLinear);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(teleListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    class TeleListener extends PhoneStateListener {

        /**
         * Maps the three call states onto TrainApplaction.MobileisIDE: true only when idle, false
         * while ringing or off hook.
         */
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 正常状态

                    TrainApplaction.MobileisIDE = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 接电话状态
                    TrainApplaction.MobileisIDE = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 响铃状态
                    TrainApplaction.MobileisIDE = false;
                    break;
            }
        }
    }

}
