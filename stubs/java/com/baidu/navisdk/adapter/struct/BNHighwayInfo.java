// Stand-in for the Baidu navigation SDK: highway information, handed to the navigation listener.
package com.baidu.navisdk.adapter.struct;

public class BNHighwayInfo {
}
