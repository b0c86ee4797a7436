// Stand-in for the Baidu map SDK's transit route result: named by MKSearchListener, never produced here.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
