/*
 * Receives JPush SDK callbacks for alias results, in-app message display, custom messages,
 * notification arrival, dismissal and clicks, and registration. Each override first hands the
 * event to the JPushMessageReceiver base and then writes one line through PushLogger. Nothing is
 * stored or passed on, so the calls share no state.
 */
package com.zalrelin.strangerbell.push

import android.content.Context
import app.common2.PushLogger
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

class CustomPushMessageReceiver:JPushMessageReceiver() {

    // 设置别名操作结果 返回别名
    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        // The base handling runs before the logging, so any default behavior of the SDK receiver
        // is kept.
        super.onAliasOperatorResult(context, message)
        // If the message or its alias is null, the string template prints the text null.
        PushLogger.log("推送 Receiver 绑定别名操作结果别名: ${message?.alias}")
    }

    // 展示应用内消息回调
    override fun onInAppMessageShow(context: Context?, message: NotificationMessage?) {
        super.onInAppMessageShow(context, message)
        PushLogger.log("推送 应用内消息展示回调")
    }
    // 收到消息回调
    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        PushLogger.log("推送 收到消息回调")
    }
    // 收到通知回调
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        PushLogger.log("推送 收到通知回调")
    }
    // 清除通知回调
    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageDismiss(context, message)
        PushLogger.log("推送 清除通知回调")
    }
    // 点击通知回调
    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        PushLogger.log("推送 点击通知回调")
    }
    // 注册的统一回调函数
    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        PushLogger.log("推送 Receiver 拿到rig: $registrationId")
    }
}
