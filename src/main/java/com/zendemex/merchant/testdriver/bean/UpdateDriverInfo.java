/*
 * Serializable holder for two status strings and a give-car time string, all public and unparsed.
 */
package com.zendemex.merchant.testdriver.bean;

import java.io.Serializable;

/**
 * Description:查询状态实体
 */
public class UpdateDriverInfo implements Serializable{
    public String sstate;
    public String ustate;
    public String giveCarTime;

}
