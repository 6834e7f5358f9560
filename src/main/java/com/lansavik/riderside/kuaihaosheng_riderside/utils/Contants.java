/*
 * Builds every server endpoint URL by string concatenation from one base, which the system
 * property kuaihaosheng.server can override. The three bases are mutable, but the final constants
 * are computed once when the class initializes. Changing PIC_URL later does not update them. Most
 * endpoints hang off URL, the complaint endpoint off URL1, and three pages directly off PIC_URL.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.utils;

public class Contants {
    // the platform's server: the system property kuaihaosheng.server sets it (runs and tests point it at this machine)
    public static String PIC_URL = System.getProperty("kuaihaosheng.server", "https://203.0.113.10:8989/");//正式
    public static String URL = PIC_URL + "kuaihaosheng/app/sender/";//正式
    /**
     * Shared app prefix without the "sender/" segment; only COMPLAINS uses it.
     */
    public static String URL1 = PIC_URL + "kuaihaosheng/app/";//正式

    /**
     * Each endpoint below is URL plus a path, so all of them share the "kuaihaosheng/app/sender/"
     * prefix.
     */
    public static final String LOGIN = URL + "senderLogin";//登录
    public static final String LOGIN_GET_CODE = URL + "getLoginCode";
    public static final String GET_MOBILE = URL + "Personal/mobile";//手机号验证
    public static final String CHANGE_MOBILE = URL + "Personal/bind_mobile"; // 绑定手机号
    public static final String NODIFY_IMAGE = URL + "changePhoto";//修改图片
    public static final String NODIFY_NICK = URL + "changeNickname";//修改昵称
    public static final String GET_CITY = URL + "getSenderWorkCity";//获取城市
    public static final String NODIFY_CITY = URL + "changeSenderWorkCity";//修改城市
    public static final String GETTIXIANCODE = URL + "getTelChangeCode";//修改手机号
    public static final String WALLET = URL + "getSenderWallet";//获取钱包
    public static final String WALLET_DETAIL = URL + "getMoneyRecord";//获取钱包明细
    public static final String MY_WORK = URL + "getSenderOrder";//获取我的工作
    public static final String NOTICE = URL + "Index/notice";//获取通知
    public static final String ORDER_LIST_MISSION = URL + "getSendOrder";//获取订单
    public static final String ORDER_DETAIL = URL + "getOrderDetail";//获取订单详情
    public static final String ORDER_TAKE_OVER = URL + "senderJiedan";//接受订单
    public static final String ORDER_PICK = URL + "senderQuHuo";//取货

    public static final String ORDER_CONFIRM = URL + "senderSendOver";//确认送达
    public static final String FEEDBACK = URL + "Personal/feedback"; // 意见反馈
    public static final String COMPLAINS = URL1 + "platform/memberTouSu"; //投诉
    public static final String VERIFIED = URL + "uploadIdentityPic";//上传身份证图片
    public static final String VERIFIED_IMG = URL + "getSenderIdentity";//获取身份证图片
    public static final String VERIFIED_STATUS = URL + "getSenderState";//获取是否认证
    public static final String HEALTH_VERDIFY = URL + "Personal/health_verdify"; // 健康证认证
    public static final String HEALTH = URL + "Personal/health";
    public static final String MODIFY_CITY = URL + "Personal/modify_city"; // 修改城市
    public static final String WORK_CITY = URL + "Personal/work_city"; // 查看自己所在城市工作
    public static final String GONE = URL + "senderStartOrEnd";//下班按钮
    public static final String USER_JUMP_HTML = URL + "user/jumphtml";
    public static final String MESSAGE_LIST = URL + "user/getshoptui";
    public static final String INDEX_WITHDRAW = URL + "senderApplyWithdraw";// 提现接口

    /**
     * Built directly on the base, without the app prefix.
     */
    public static final String JUMPHTML = PIC_URL + "getSenderGuanlixize";
    public static final String SENDER_XIEYI = PIC_URL + "kuaihaosheng/app/xieyi/getSenderXieyi";//协议地址
    public static final String ABOUT_US = PIC_URL + "kuaihaosheng/app/sender/aboutus";//关于我们地址
}
