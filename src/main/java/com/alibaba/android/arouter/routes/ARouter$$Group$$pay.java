/*
 * Registers the single route of the pay group. The path /pay/main_pay_impl resolves to MainPayImpl
 * as a PROVIDER, so navigating to it returns the shared provider instance instead of starting a
 * page.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvovo.pay.MainPayImpl;

import java.util.Map;

/**
 * 分组 pay 的路由（按 arouter-compiler 的生成格式手写）.
 */
public class ARouter$$Group$$pay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/pay/main_pay_impl", RouteMeta.build(RouteType.PROVIDER, MainPayImpl.class, "/pay/main_pay_impl", "pay", null, -1, -2147483648));
  }
}
