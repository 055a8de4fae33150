/*
 * Resets ARouter's static state and then performs its init by hand. The init flags on ARouter and
 * on the inner _ARouter are cleared and Warehouse is emptied first, so that ARouter.init runs
 * again in each test. The fixed route tables are then registered through LogisticsCenter, and
 * _ARouter.afterInit runs only after that, once the routes are present.
 */
package com.obvovo.stub;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the host's part of ARouter (not the app's code): on a device ARouter.init lists the
 * route classes in the APK's dex files; Robolectric has none, so after the app's own ARouter.init
 * this registers ARouter's and the app's route tables the way that listing would, then finishes
 * the init. It also lets each test start from a fresh init, since ARouter keeps static state.
 */
public final class RouterHost {

    private static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
    };

    private RouterHost() {
    }

    /** Inits ARouter again for this application and registers the route tables. */
    public static void install(Application app) throws Exception {
        setStatic(ARouter.class, "hasInit", false);
        Class<?> inner = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        setStatic(inner, "hasInit", false);
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        call(warehouse, "clear");
        ARouter.init(app);
        Class<?> center = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter");
        for (String table : TABLES) {
            call(center, "register", table);
        }
        call(inner, "afterInit");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void call(Class<?> type, String name, String... args) throws Exception {
        Method method = args.length == 0 ? type.getDeclaredMethod(name) : type.getDeclaredMethod(name, String.class);
        method.setAccessible(true);
        method.invoke(null, (Object[]) args);
    }
}
