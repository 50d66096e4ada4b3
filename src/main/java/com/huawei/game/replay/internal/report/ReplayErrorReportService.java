/*
 * Counts recording errors and, while started, sends their total as one client event each minute.
 * Callers bump the shared LongAdder from any thread; startErrorReport creates a single-thread
 * scheduler whose task reads the count, reports it with INNER_ERR and subtracts what it sent.
 * stopErrorReport shuts that scheduler down, and errors counted while stopped wait for the next
 * started task.
 */
package com.huawei.game.replay.internal.report;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.https.request.ReportEventData;
import com.huawei.game.replay.common.utils.EventUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.LongAdder;

/**
 * 录制错误计数的定时上报服务
 */
public class ReplayErrorReportService {
    public static final int DEFAULT_THREAD_POOL_SIZE = 1;

    public static final int INTIAL_DELAY_TIME = 0;

    /**
     * 60 * 1000 = 60000, used as the period in milliseconds.
     */
    public static final long REPORT_INTERVALS = 60 * 1000;

    public ScheduledExecutorService scheduledExecutorService;

    public LongAdder counter;

    private ReplayErrorReportService() {
        counter = new LongAdder();
    }

    /**
     * 获取 ReplayErrorReportService 的单例实例。
     *
     * @return ReplayErrorReportService 的单例实例
     */
    public static ReplayErrorReportService getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 增加录制 error 计数
     */
    public void increaseRecordErrorCount() {
        counter.increment();
    }

    /**
     * 开始上报录制error事件
     */
    public void startErrorReport() {
        // Shutting down any earlier scheduler first keeps a repeated start from leaving two tasks
        // reporting the same count.
        stopErrorReport();
        scheduledExecutorService = Executors.newScheduledThreadPool(DEFAULT_THREAD_POOL_SIZE);
        // With zero initial delay the first check runs at once; a zero count sends nothing.
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            int errorNum = counter.intValue();
            if (errorNum > 0) {
                EventUtils.reportClientEvent(new ReportEventData(10101,
                    ReplayErrorCode.INNER_ERR.getCode()).setRecordErrorNum(errorNum));
                // Only the reported errors are taken off, so one counted meanwhile stays.
                counter.add(-errorNum);
            }
        }, INTIAL_DELAY_TIME, REPORT_INTERVALS, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止上报录制error事件
     */
    public void stopErrorReport() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    /**
     * Singleton 单例类
     */
    public static class Singleton {
        /**
         * Created when this holder class is first loaded, which is on the first getInstance call.
         */
        public static final ReplayErrorReportService INSTANCE = new ReplayErrorReportService();
    }
}
