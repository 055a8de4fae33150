/*
 * Lets ARouter find the pay implementation by type. The key is the full name of
 * PayImplDelegateAbs, so navigation(PayImplDelegateAbs::class.java) resolves to MainPayImpl
 * through the same path and group that the pay group registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.obvovo.pay.MainPayImpl;

import java.util.Map;

/**
 * 模块 app 的服务（按 arouter-compiler 的生成格式手写）：服务类型名 -> 服务的路由.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.obvovo.common.PayImplDelegateAbs", RouteMeta.build(RouteType.PROVIDER, MainPayImpl.class, "/pay/main_pay_impl", "pay", null, -1, -2147483648));
  }
}
