/*
 * Serializable holder for every field one test-drive detail may carry, with no logic of its own.
 * The grouped fields follow the order stages marked by its headers. Times, coordinates, counts and
 * scores are all stored as strings, so any code that reads them must parse them itself. Being
 * Serializable lets an instance travel in a Bundle or Intent extra.
 */
package com.zendemex.merchant.testdriver.bean;

import java.io.Serializable;

/**
 * Description:试驾详情实体
 */
public class DriverDetailInfo implements Serializable{
    public String state;
    public String sstate;
    public String ustate;

    //待接单
    public String cardriveId;
    public String sex;
    public String moveValidate;
    public String drivegirlId;
    public String AT_MT;
    public String girlname;
    public String uId;
    public String address;
    public String lat;
    public String lon;
    public String createTime;
    public String driveTime;
    public String driveValidate;

    //待上班
    public String name;
    public String telephone;
    public String length;
    public String pushNum;
    public String orderNum;
    public String photo;
    public String InCarTime;

    //待签到,待消单
    public String cartTypeName;
    public String cartTypeId;
    public String serverTime;

    //待评价
    public String carscore;
    public String shopscore;
    public String userscore;
    public String carcontent;
    public String shopcontent;
    public String usercontent;

    //用户取消
    public String cancelcontent;


}
