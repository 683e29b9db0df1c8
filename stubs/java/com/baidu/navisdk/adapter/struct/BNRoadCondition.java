// Stand-in for the Baidu navigation SDK: the traffic condition of a road stretch, handed to the navigation listener.
package com.baidu.navisdk.adapter.struct;

public class BNRoadCondition {
}
