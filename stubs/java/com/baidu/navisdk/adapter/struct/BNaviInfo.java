// Stand-in for the Baidu navigation SDK: guide information (route progress), handed to the navigation listener.
package com.baidu.navisdk.adapter.struct;

public class BNaviInfo {
}
