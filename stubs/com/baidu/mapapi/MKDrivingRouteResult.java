// Stand-in for the Baidu map SDK's driving route result: named by MKSearchListener, never produced here.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
