// Stand-in for the Baidu navigation SDK: a location during guidance, handed to the navigation listener.
package com.baidu.navisdk.adapter.struct;

public class BNaviLocation {
}
