/*
 * Subclasses JCommonService without adding any behavior to the SDK service.
 */
package com.zalrelin.strangerbell.push

import cn.jpush.android.service.JCommonService

class CustomPushService: JCommonService()
