/*
 * ShuShu adapter state: its app id and debug switch.
 */
package shushu;

import app.analytics.SdkAdapter;

public class ShuShuAdapter extends SdkAdapter {
    public static ShuShuAdapter instance;
    public String appId;
    public boolean debug;
}
