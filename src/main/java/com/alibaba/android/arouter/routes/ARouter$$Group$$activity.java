/*
 * Registers every page of the activity group with ARouter. Each path maps to a RouteMeta that
 * names the activity class and the extras it takes, with their types. ARouter reads this map when
 * a path in the group is first navigated, and injection later uses the same extra types. For
 * example, DetailActivity lists vid as int, backMain as boolean and from as string, which matches
 * the getIntExtra, getBooleanExtra and getStringExtra calls in its injector.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvovo.activity.CategoryActivity;
import com.obvovo.activity.DetailActivity;
import com.obvovo.activity.LoginActivity;
import com.obvovo.activity.PayActivity;
import com.obvovo.activity.PlayerActivity;
import com.obvovo.activity.SpecialActivity;
import com.obvovo.activity.SpecialDetailActivity;
import com.obvovo.activity.VipActivity;

import java.util.Map;

/**
 * 分组 activity 的路由（按 arouter-compiler 的生成格式手写）：参数类型为 TypeKind 的序号，
 * 0 BOOLEAN、3 INT、8 STRING.
 */
public class ARouter$$Group$$activity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // CategoryActivity takes one int extra, cid. Its injector reads it with getIntExtra, so an
    // extra put as another type falls back to the field's current value.
    atlas.put("/activity/CategoryActivity", RouteMeta.build(RouteType.ACTIVITY, CategoryActivity.class, "/activity/categoryactivity", "activity", new java.util.HashMap<String, Integer>(){{put("cid", 3); }}, -1, -2147483648));
    atlas.put("/activity/DetailActivity", RouteMeta.build(RouteType.ACTIVITY, DetailActivity.class, "/activity/detailactivity", "activity", new java.util.HashMap<String, Integer>(){{put("vid", 3); put("backMain", 0); put("from", 8); }}, -1, -2147483648));
    // LoginActivity and SpecialActivity pass null, so they declare no extras for injection.
    atlas.put("/activity/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/activity/loginactivity", "activity", null, -1, -2147483648));
    atlas.put("/activity/PayActivity", RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, "/activity/payactivity", "activity", new java.util.HashMap<String, Integer>(){{put("from", 8); put("pid", 8); }}, -1, -2147483648));
    // PlayerActivity's vid and url match the keys that startPlayer puts, an int and a string.
    atlas.put("/activity/PlayerActivity", RouteMeta.build(RouteType.ACTIVITY, PlayerActivity.class, "/activity/playeractivity", "activity", new java.util.HashMap<String, Integer>(){{put("vid", 3); put("url", 8); }}, -1, -2147483648));
    atlas.put("/activity/SpecialActivity", RouteMeta.build(RouteType.ACTIVITY, SpecialActivity.class, "/activity/specialactivity", "activity", null, -1, -2147483648));
    atlas.put("/activity/SpecialDetailActivity", RouteMeta.build(RouteType.ACTIVITY, SpecialDetailActivity.class, "/activity/specialdetailactivity", "activity", new java.util.HashMap<String, Integer>(){{put("backMain", 0); put("from", 8); put("sid", 3); }}, -1, -2147483648));
    atlas.put("/activity/VipActivity", RouteMeta.build(RouteType.ACTIVITY, VipActivity.class, "/activity/vipactivity", "activity", new java.util.HashMap<String, Integer>(){{put("from", 8); }}, -1, -2147483648));
  }
}
