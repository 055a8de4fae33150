/*
 * Copies the "from" string extra from the launching intent into VipActivity.from, after fetching
 * ARouter's serialization service.
 */
package com.obvovo.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * <p>Description  : 为 VipActivity 注入路由传入的参数.</p>
 */
class `VipActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a VipActivity, because any other type throws ClassCastException at
        // this cast.
        val substitute = target as VipActivity
        // 没有传入from时保留默认值
        substitute.intent.getStringExtra("from")?.let { substitute.from = it }
    }
}
