package com.tallelia.PocketMoney.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.gsm.SmsManager;

/**
 * 短信工具类
 * 在manifest里加上发短信权限：<uses-permission android:name="android.permission.SEND_SMS"/>
 *
 * @see android.telephony.SmsManager
 */
public class SmsUtils {

    public static final String SMS_SHOUJIANXIANG = "content://sms/inbox";   //收件箱
    public static final String SMS_FAJIANXIANG = "\t content://sms/outbox "; //发件箱
    public static final String SMS_YIFASONG = "\t content://sms/sent ";       //已发送
    public static final String SMS_FASONGSHIBAI = "\t\t content://sms/failed "; //发送失败
    public static final String SMS_DAIFASONG = "\t content://sms/queued "; //待发送列表
    public static final String SMS_CAOGAO = " content://sms/draft ";       //草稿


    /**
     * 发送短信 直接发送
     * 发送结果通过以 broadcast 为 action 的广播通知，广播里带有 name、mobile、body
     *
     * @param context   上下文
     * @param name      收件人名称
     * @param number    发送到的手机号码
     * @param content   短信内容
     * @param broadcast 发送结果广播的 action
     */
    public static void sendSms(Context context, String name, String number, String content, String broadcast) {
        // The action string is both the broadcast the receiver must register for and part of the
        // PendingIntent's identity.
        Intent intent = new Intent(broadcast);//发送结果广播
        intent.putExtra("name", name);
        intent.putExtra("mobile", number);
        intent.putExtra("body", content);
        // Request code 0 with FLAG_UPDATE_CURRENT makes sends with the same action share one
        // PendingIntent. A later send replaces its extras, so an earlier result may arrive with
        // the newer name, mobile and body.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        SmsManager smsManager = SmsManager.getDefault();
        // Sends a single part; the body is not divided. Only the sent result is reported, and no
        // delivery result is requested.
        smsManager.sendTextMessage(number, null, content, pi, null);
    }

    /**
     * 发送短信 调用系统发短信界面
     *
     * @param mobile 发给那个手机号
     * @param body   发送内容
     */
    public static void sendSms(Context context, String mobile, String body) {
        // Only opens the system composer, and the user does the sending. The context should be an
        // Activity, since no new-task flag is set.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("address", mobile);
        sendIntent.putExtra("sms_body", body);
        sendIntent.setType("vnd.android-dir/mms-sms");
        context.startActivity(sendIntent);
    }

    /**
     * 发送多号码短息
     *
     * @param mobiles 多个号码
     * @param body    短信内容
     */
    public static void sendSms(Context context, String[] mobiles, String body) {
        // Numbers are joined with ';', e.g. {"111","222"} gives "111;222". An empty array gives an
        // empty address, and a null array throws.
        StringBuilder addresses = new StringBuilder();
        for (String mobile : mobiles) {
            addresses.append(mobile).append(";");
        }
        // 去掉末尾的分号
        if (addresses.length() > 0) {
            addresses.delete(addresses.length() - 1, addresses.length());
        }
        SmsUtils.sendSms(context, addresses.toString(), body);
    }

}
