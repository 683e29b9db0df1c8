// Stand-in for the Baidu location SDK: the address of a fix (empty here: no address server).
package com.baidu.location;

public class Address {
    public String province, city, district, cityCode;
}
