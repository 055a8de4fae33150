/*
 * Maps each group name to the class that registers that group's routes. The name must equal the
 * group string inside every RouteMeta of that class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * 模块 app 的路由分组（按 arouter-compiler 的生成格式手写）.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("activity", ARouter$$Group$$activity.class);
    routes.put("pay", ARouter$$Group$$pay.class);
  }
}
