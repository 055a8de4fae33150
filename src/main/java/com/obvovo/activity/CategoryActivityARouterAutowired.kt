/*
 * Copies the routed cid extra into CategoryActivity during ARouter injection; for example, an
 * intent carrying cid 5 sets the field to 5. The target must be a CategoryActivity, or the cast
 * throws.
 */
package com.obvovo.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * <p>Description  : 为 CategoryActivity 注入路由传入的参数.</p>
 */
class `CategoryActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CategoryActivity
        // 没有传入cid时保留默认值 -1
        substitute.cid = substitute.intent.getIntExtra("cid", substitute.cid)
    }
}
