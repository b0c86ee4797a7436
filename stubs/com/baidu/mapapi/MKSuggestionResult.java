// Stand-in for the Baidu map SDK's search suggestion result: named by MKSearchListener, never produced here.
package com.baidu.mapapi;

public class MKSuggestionResult {
}
