// Stand-in for the Baidu map SDK's point-of-interest search result: named by MKSearchListener, never produced here.
package com.baidu.mapapi;

public class MKPoiResult {
}
