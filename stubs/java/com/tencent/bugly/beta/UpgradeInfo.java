// Stand-in for com.tencent.bugly.beta.UpgradeInfo of the update service SDK (not served): a plain
// replacement written for this project, holding only the fields the app reads.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String title;
    public String newFeature;
    public String versionName;
    public int versionCode;
    /** bytes */
    public long fileSize;
    /** epoch milliseconds */
    public long publishTime;
    public String apkUrl;
    public String apkMd5;
}
