/*
 * Shop profile data that ShopInfoParser maps from the whole response JSON. It holds the address,
 * city, owner details, a certification flag, code strings and a list of CarSubId entries.
 */
package com.zendemex.merchant.login.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.List;

/**
 * 店家信息
 */
public class ShopInfo implements Serializable {
    private static final long serialVersionUID = 7186526560446769302L;
    public String address;//用户的店址
    public String city;//城市
    public String cityNo;//城市编码
    public String hobby;//用户的爱好
    public String name;//用户的昵称

    public String sex;//"1"(0:女 1:男)
    public String bigphoto;
    public String driveAge;
    public String photo;

    public String merchantId;
    public String sign;//签名
    public String shopValidate;//认证(1认证 0未认证)

    public String shopName;//店名
    public String telephone;

    public String youCode;
    public String myCode;
    @Id
    public String shopId;

    public List<CarSubId> cartSub;

    public String isnormal;

}
