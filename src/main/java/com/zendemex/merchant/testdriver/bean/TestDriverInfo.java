/*
 * One row of the test-drive list, all as strings. The list fragments choose a detail screen by
 * sstate, pass cardriveId onward, and hand lat, lon and address to the map screen.
 */
package com.zendemex.merchant.testdriver.bean;

import java.io.Serializable;

/**
 * Description:试驾列表实体
 */
public class TestDriverInfo implements  Serializable{

    public String cardriveId;
    public String createTime;
    public String drivegirlId;
    public String AT_MT;
    public String girlname;
    public String driveTime;
    public String typeTime;
    public String address;
    public String lat;
    public String lon;
    public String sstate;
    public String cartTypeId;
    public String cartTypeName;
    public String orderNum;

}
