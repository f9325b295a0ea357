/*
 * Catalogs the server endpoints the merchant app calls, each constant pairing a relative path
 * ending in .do with an HTTP method and a retry count. Callers read these three values through the
 * getters; the enum itself builds no URL and sends nothing. Every constant listed uses the
 * two-argument constructor with POST, so each reports POST and the default retry count of 1. Paths
 * fall under prefixes such as app/shop, app/money, app/drive, app/sale, app/mall and app/common,
 * though constants of one prefix are not always adjacent.
 */
package com.zendemex.merchant.framework.network;

public enum ServerInterfaceDefinition {

    /**
     * Paths are relative, with no host and no leading slash, so the base address must come from
     * outside this enum.
     */
    OPT_GET_ALL_CAROUSEL("app/common/selectAd.do",
            RequestMethod.POST),// 获取轮播广告信息

    OPT_GET_FORGET_PASSWORD("app/shop/updateFindPassword.do",
            RequestMethod.POST),// 忘记密码

    OPT_GET_REGISTER_CODE("app/shop/getRegisterCode.do",
            RequestMethod.POST),// 注册验证码

    OPT_REGISTER("app/shop/updateRegister.do",
            RequestMethod.POST),// 注册

    OPT_LOGIN("app/shop/getLogin.do",
            RequestMethod.POST),// 登陆

    OPT_PERFECT_INFORMATION("app/shop/updateCompleteShop.do",
            RequestMethod.POST),// 完善信息

    OPT_UPADTE_INFORMATION("app/shop/updateShop.do",
            RequestMethod.POST),// 修改信息

    OPT_FINDPWD_CODE("app/shop/getFindCode.do",
            RequestMethod.POST),// 商家找回密码验证码

    OPT_AUTH_SHOP("app/shop/selectMerchantById.do",
            RequestMethod.POST),// 获取认证后商家信息

    OPT_GETAUTH_SHOP("app/shop/getShopValidateInfo.do",
            RequestMethod.POST),// 获取认证前自动填充商家信息

    OPT_UPLOAD_SHOPIMG("app/shop/updateShopWorkImage.do",
            RequestMethod.POST),// 上传商家图片

    OPT_CARDTYPE("app/money/getTypeByBankCard.do",
            RequestMethod.POST),// 判断是否储蓄卡

    OPT_CARDCODE("app/money/getCardCode.do",
            RequestMethod.POST),// 银行发送验证码

    OPT_SETPWDCODE("app/money/getSetTradeCode.do",
            RequestMethod.POST),// 商户发送交易验证码

    OPT_CHECKPWDCODE("app/money/getSetTradeCodeValidate.do",
            RequestMethod.POST),// 验证商户输入验证码

    OPT_ADDCARD("app/money/saveCardInfo.do",
            RequestMethod.POST),// 添加银行卡信息

    OPT_CARDLIST("app/money/getBankList.do",
            RequestMethod.POST),// 获取银行卡信息列表

    OPT_WALLET("app/money/getMoneyInfo.do",
            RequestMethod.POST),// 钱包信息

    OPT_VERIFY_OLD_PWD("app/money/selectValidateTradePassword.do",
            RequestMethod.POST),// 验证原交易密码

    OPT_RESET_PWD("app/money/updateTradePassword.do",
            RequestMethod.POST),// 重置密码

    OPT_BILL_LIST("app/money/getWithdrawList.do",
            RequestMethod.POST),// 提现记录

    OPT_CASH("app/money/updateMoneyOut.do",
            RequestMethod.POST),// 商家提现

    OPT_GRABSINGLE_LIST("app/drive/getDriveList.do",
            RequestMethod.POST),// 抢单列表

    OPT_SHOP_COMMENT_LIST("app/comment/getCommentToShop.do",
            RequestMethod.POST),// 商家评论列表

    OPT_USER_COMMENT_LIST("app/comment/getCommentToUser.do",
            RequestMethod.POST),// 用户评论商家列表

    OPT_CAR_COMMENT_LIST("app/comment/getCommentToCar.do",
            RequestMethod.POST),// 车辆评论列表

    OPT_GET_GRAB_SINGLE("app/drive/insertFightDrive.do",
            RequestMethod.POST),// 商家抢单

    OPT_GET_TESTDRIVER("app/drive/getShopDriveList.do",
            RequestMethod.POST),// 待试驾列表

    OPT_UPDATE_TESTDRIVER_STATUS("app/drive/updateDriveState.do",
            RequestMethod.POST),// 修改试驾状态

    OPT_DRIVER_COMMENT("app/drive/insertCommentUser.do",
            RequestMethod.POST),// 业务员评论

    OPT_DRIVER_CANCEL("app/drive/updateShopCancelDrive.do",
            RequestMethod.POST),// 放弃试驾

    OPT_QUOTATION_LIST("app/inquiry/selectOfferList.do",
            RequestMethod.POST),// 询价列表
    
    OPT_GET_QUOTATION_CARPRICE("app/inquiry/insertOffer.do",
            RequestMethod.POST),// 商家提交报价
    
    OPT_ADD_PROBLEM("app/common/saveProblem.do",
            RequestMethod.POST),// 反馈问题
    
    OPT_MODIFY_PASSWORD("app/shop/updateShopPassword.do",
            RequestMethod.POST),// 修改密码
    
    OPT_ADD_INFITATION_CODE("app/shop/updateYourCode.do",
            RequestMethod.POST),// 添加邀请码
    
    OPT_SET_STAR("app/inquiry/updateUserStar.do",
            RequestMethod.POST),// 设置用户星级
    
    OPT_GET_BUY_CAR_ORDER_LIST("app/sale/getSaleRecords.do",
            RequestMethod.POST),// 销售记录
    
    OPT_GET_SALE_INFO("app/sale/getSaleInfo.do",
            RequestMethod.POST),// 获取销售相关信息
    
    OPT_GET_CAR_BRAND("app/car/getCart.do",
            RequestMethod.POST),// 获取车品牌
    
    OPT_GET_CAT_TYPE("app/car/getCartCar.do",
            RequestMethod.POST),// 获取车型
    
    OPT_ADDSPECIAL_ORDER("app/sale/addShopSpecialOrder.do",
            RequestMethod.POST),// 添加特价信息
    
    OPT_CONFIRM_ORDER("app/sale/updateSpecialOrderInvoice.do",
            RequestMethod.POST),// 确认提车
    
    OPT_SPECIAL_CAR("app/special/getSpecialInfo.do",
            RequestMethod.POST),// 逛特价车
    
    OPT_GET_USER_INFO("app/user/getUserInfo.do",
            RequestMethod.POST),// 获取用户信息
    
    OPT_GET_SHOP_INFO("app/shop/getShopInfo.do",
            RequestMethod.POST),// 获取商家信息
    
    OPT_GET_SYSTEM_MSG("app/common/getSystemNotification.do",
    		RequestMethod.POST),//获取系统消息
    
    OPT_GET_MAX_VERSION("app/common/getMaxVersion.do",
    		RequestMethod.POST),//获取最新版本信息
    
    OPT_GET_SALE_CARTYPE("app/shop/getMerchantCartType.do",
    		RequestMethod.POST),//获取商户出售车型
    
    OPT_GET_MALL_LIST("app/mall/getMallList.do",
    		RequestMethod.POST),//周边商城
    
    OPT_GET_GOODS_DETAILS("app/mall/getGoodsByGoodsId.do",
    		RequestMethod.POST),//商品详情
    
    OPT_GET_GOODS_ORDER("app/mall/insertGoodsOrder.do",
    		RequestMethod.POST),//商品兑换
    
    OPT_GET_GOODS_MALL_LIST("app/mall/getGoodsByMallType.do",
    		RequestMethod.POST),//获取商品列表
    
    OPT_GET_TASK_REWARD_LIST("app/task/getTaskInfo.do",
    		RequestMethod.POST),//获取任务奖励信息
    
    OPT_GET_TAST_SIGN("app/task/insertTaskSign.do",
    		RequestMethod.POST),//每日签到
    
    OPT_ADD_SHARE_SCORE("app/task/insertTaskShare.do",
    		RequestMethod.POST),//每日分享
    
    OPT_GET_MALL_GOODS_LIST("app/mall/getMallOrderList.do",
    		RequestMethod.POST),//兑换记录
    
    /**
     * The semicolon closes the constant list; a new endpoint goes before it, with a comma after
     * the constant that precedes it.
     */
    OPT_GET_DRIVER_DETAILINFO("app/drive/getShopDriveInfo.do",
    		RequestMethod.POST);//获取试驾详情

    /**
     * HTTP verb carried by each endpoint; requestMethodName holds the same text as the constant's
     * own name, so getRequestMethodName() equals name() for both values.
     */
    public enum RequestMethod {
        POST("POST"), GET("GET");
        private String requestMethodName;

        RequestMethod(String requestMethodName) {
            this.requestMethodName = requestMethodName;
        }

        public String getRequestMethodName() {
            return requestMethodName;
        }
    }

    /**
     * Default for the one-argument constructor; field initializers run before any constructor
     * body, so the two- and three-argument constructors overwrite it.
     */
    private RequestMethod requestMethod = RequestMethod.POST;

    /**
     * Retry count reported by getRetryNumber(); it stays 1 unless the three-argument constructor
     * is used, which no listed constant does.
     */
    private int retryNumber = 1;
    /**
     * Relative endpoint path, assigned only in the constructors and never changed afterwards.
     */
    private String opt;

    /**
     * Keeps the POST and retry-count defaults; no listed constant uses this form.
     */
    ServerInterfaceDefinition(String opt) {
        this.opt = opt;
    }

    ServerInterfaceDefinition(String opt, RequestMethod requestMethod) {
        this.opt = opt;
        this.requestMethod = requestMethod;
    }

    /**
     * Only constructor that can change the retry count.
     */
    ServerInterfaceDefinition(String opt, RequestMethod requestMethod,
                              int retryNumber) {
        this.opt = opt;
        this.requestMethod = requestMethod;
        this.retryNumber = retryNumber;
    }

    /**
     * Returns the path exactly as declared, for example OPT_LOGIN yields app/shop/getLogin.do.
     */
    public String getOpt() {
        return opt;
    }


    /**
     * POST for every listed constant; GET exists in RequestMethod but no constant here selects it.
     */
    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public int getRetryNumber() {
        return retryNumber;
    }
}
