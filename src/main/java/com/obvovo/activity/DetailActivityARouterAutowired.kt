/*
 * Copies the routed vid, backMain and from extras into DetailActivity during ARouter injection.
 * Each missing extra leaves its field as it was.
 */
package com.obvovo.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * <p>Description  : 为 DetailActivity 注入路由传入的参数.</p>
 */
class `DetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as DetailActivity
        // 没有传入的参数保留默认值
        substitute.vid = substitute.intent.getIntExtra("vid", substitute.vid)
        // PlayerActivity.onClick puts only vid, so on that path backMain and from keep their
        // defaults.
        substitute.backMain = substitute.intent.getBooleanExtra("backMain", substitute.backMain)
        // from changes only when the extra is a non-null string.
        substitute.intent.getStringExtra("from")?.let { substitute.from = it }
    }
}
