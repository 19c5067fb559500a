/*
 * Activates the newest fetched config: marks its row active and has YFRemoteConfig lay it over
 * the XML defaults and publish it (message code 3).
 */
package com.zenratra.sdk.cconfig.runnable;

import android.content.Context;

import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.cconfig.db.DBAdapter;

public class RunnableActivityData implements Runnable {
    private final Context context;

    public RunnableActivityData(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DBAdapter.getInstance(context).setActive("1");
        YFRemoteConfig.getInstance().handlerMessageThree(3, true);
    }
}
