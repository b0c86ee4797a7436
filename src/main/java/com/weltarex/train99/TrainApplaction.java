/*
 * Sets up process-wide services when the app starts and tears down the map manager when it
 * terminates. onCreate publishes this object through a static instance, registers the current
 * user's ID as the JPush alias, and then starts BMapManager with the key and a listener. The
 * listener reaches the app only through that static instance, and it clears m_bKeyRight when the
 * key is rejected.
 */
package com.weltarex.train99;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.weltarex.train99.dao.UserDao;

import java.util.Date;

public class TrainApplaction extends Application {
    public static Date preCallDate;
    public static String preCallNumber;
    public static boolean MobileisIDE = false;
    public static int atuoCallCishu = 1000;
    public BMapManager mBMapMan = null;
    /**
     * Stays null until onCreate runs, so getInstance() and the listener see null before then.
     */
    private static TrainApplaction instance = null;
    public String mStrKey = "YOUR_BAIDU_MAP_KEY";
    /**
     * Starts true and becomes false only when onGetPermissionState receives code 300.
     */
    public boolean m_bKeyRight = true;

    public static TrainApplaction getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the map manager starts, so listener callbacks can read instance.
        instance = this;
        UserDao userDao = new UserDao();
        String id = userDao.getCurrentUserID();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        JPushInterface.setAliasAndTags(getApplicationContext(), id, null);
        mBMapMan = new BMapManager(this);
        // If init returns false, the location manager's notify interval is never configured.
        boolean flag = mBMapMan.init(mStrKey, new MyGeneralListener());
        if (flag)
            mBMapMan.getLocationManager().setNotifyInternal(20, 5);


    }

    /**
     * Static nested class holding no reference to the app; it reads state through the static
     * instance field.
     */
    public static class MyGeneralListener implements MKGeneralListener {

        public void onGetNetworkState(int iError ) {

        }
        public void onGetPermissionState(int iError ) {
            Log.d("MyGeneralListener", "onGetPermissionState error is "+ iError);
            // 300: the map key was rejected
            if (iError == 300) {
                Toast.makeText(TrainApplaction.instance.getApplicationContext(), "请在BMapApiDemoApp.java文件输入正确的授权Key！"
                        , Toast.LENGTH_LONG ).show();
                TrainApplaction.instance.m_bKeyRight = false;
            }
        }
    }

    @Override
    public void onTerminate() {
        // The null check and reset make a second call skip destroy().
        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
        super.onTerminate();
    }
}
