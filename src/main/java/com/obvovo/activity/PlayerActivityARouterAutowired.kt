/*
 * Fills PlayerActivity's vid and url from its launching intent. The target must be a
 * PlayerActivity, or the cast fails. If the intent has no "vid" extra, vid keeps its existing
 * value.
 */
package com.obvovo.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PlayerActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as PlayerActivity
    substitute.vid = substitute.intent.getIntExtra("vid", substitute.vid)
    substitute.url = substitute.intent.getStringExtra("url")
  }
}
