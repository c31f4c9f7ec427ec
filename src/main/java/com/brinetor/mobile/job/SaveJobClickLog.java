/*
 * Stores a reported click in the shared singleton map under its url, replacing any earlier entry
 * with that url. getInstances returns one shared instance whatever its argument.
 */
package com.brinetor.mobile.job;

import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.wom.db.SingletonData;

/**
 * 保存已上报的任务点击记录（按 url 记入 SingletonData.userSingleClickDataMap，可在任意线程调用）
 */
public class SaveJobClickLog {
    private static final SaveJobClickLog instance = new SaveJobClickLog();

    public static SaveJobClickLog getInstances(boolean isSingle) {
        return instance;
    }

    public void save(DataLog log) {
        SingletonData.getInstance().userSingleClickDataMap.put(log.url, log);
    }
}
