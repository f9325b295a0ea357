/*
 * Holds one inquiry and its quotation as public String fields that both adapters read directly.
 * Verification flags and sex hold "0" or "1". QuotationYesAdapter parses star to a float for the
 * rating bar and shows bareCar with the suffix 万元. toString prints the fields for logging.
 */
package com.zendemex.merchant.quotation.bean;

import java.io.Serializable;

/**
 * 描述：询价列表信息
 */

public class QuotationListBean implements Serializable {

    public String carcolor;
    public String buyTime; //买车时间
    public String createTime;//询价时间
    public String uId;//用户ID
    public String name;//用户昵称
    public String sex;//性别0表示男 ，1表示女
    public String photo;//用户头像
    public String moveValidate;//身份证认证 1表示认证，0表示没有
    public String driveValidate;//驾照认证 1表示认证，0表示没有
    public String buyType; //买车类型
    public String cardAddress;//所在地址
    public String otherDemand;//其他要求
    public String cartTypeName;//厂商名字
    public String carName;//车名
    public String image;//车图片
    public String guideprice;//指导价
    public String carpriceId;//询价id
    public String cartCarId;//车型id
    public String cartSubId;//子车型id
    public String price;//最低报价
    public String content;//报价内容
    public String bareCar;//裸车价
    public String useTime;//使用时间
    public String offerTime;//报价时间
    public String star;
    public String telephone;//电话

    /**
     * A fixed value keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 5205276673265443013L;

    @Override
    public String toString() {
        // Prints the fields in declaration order, except telephone, which is left out.
        // cartTypeName is printed under the label carTypeName.
        return "QuotationListBean [carcolor=" + carcolor + ", buyTime=" + buyTime + ", createTime=" + createTime + ", uId=" + uId
                + ", name=" + name + ", sex=" + sex + ", photo=" + photo
                + ", moveValidate=" + moveValidate + ", driveValidate="
                + driveValidate + ", buyType=" + buyType + ", cardAddress="
                + cardAddress + ", otherDemand=" + otherDemand
                + ", carTypeName=" + cartTypeName + ", carName=" + carName + ", image="
                + image + ", guideprice=" + guideprice + ", carpriceId="
                + carpriceId + ", cartCarId=" + cartCarId + ", cartSubId=" + cartSubId
                + ", price=" + price + ", content=" + content + ", bareCar=" + bareCar
                + ", useTime=" + useTime + ", offerTime=" + offerTime
                + ", star=" + star + "]";
    }
}
