// Stand-in for the Baidu map SDK's bus line result: named by MKSearchListener, never produced here.
package com.baidu.mapapi;

public class MKBusLineResult {
}
