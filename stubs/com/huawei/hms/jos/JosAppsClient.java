// Stand-in for HMS JOS (app init, anti-addiction, app update) (a plain stand-in) (not served by any registry): the app init succeeds, unless a test queued failures with JosApps.failNextInits.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public interface JosAppsClient {
    Task<Void> init(AppParams params);
}
