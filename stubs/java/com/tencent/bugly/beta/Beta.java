// Stand-in for com.tencent.bugly.beta.Beta of the update service SDK (not served): a plain
// replacement written for this project. There is no update service here: no upgrade is known
// until a test's own call to setUpgradeInfo sets one.
package com.tencent.bugly.beta;

public final class Beta {
    private static volatile UpgradeInfo upgradeInfo;

    private Beta() {
    }

    /** The upgrade known so far, or null. */
    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /** Used only by tests: makes an upgrade known (null: none). */
    public static void setUpgradeInfo(UpgradeInfo info) {
        upgradeInfo = info;
    }

    /** Asks the update service; there is none, so nothing changes. */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
