/*
 * Copies the routed from and pid string extras into PayActivity during ARouter injection. A
 * missing extra leaves its field unchanged, and a target that is not a PayActivity makes the cast
 * throw.
 */
package com.obvovo.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * <p>Description  : 为 PayActivity 注入路由传入的参数.</p>
 */
class `PayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PayActivity
        // 没有传入的参数保留默认值
        substitute.intent.getStringExtra("from")?.let { substitute.from = it }
        substitute.intent.getStringExtra("pid")?.let { substitute.pid = it }
    }
}
