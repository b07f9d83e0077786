/*
 * Schedules a one-shot job that runs at least ten seconds later, once any network is available.
 * The job records code 306 and starts the non-contract polling work through PollingWorkerManager.
 * The OperationFlow record travels from scheduleNonContractJob to onStartJob in the job extras.
 */
package com.coloros.lockassistant.controller;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import java.util.concurrent.TimeUnit;

import com.coloros.lockassistant.statistics.StatisticsReporter;
import statistics.OperationFlow;

import c3.Logger;

import com.coloros.lockassistant.pollingworker.PollingWorkerManager;

public class NonContractDeviceJobService extends JobService {
    private static final String TAG = "SIM_LOCK_NonContractDeviceJobService";

    /**
     * Synchronized and checked against the pending job with the same id. DelayTask calls this on
     * each start of a non-contract device, and a repeated call while the job waits keeps the first
     * job and its record.
     */
    public synchronized static void scheduleNonContractJob(Context context,
            OperationFlow defaultRecord) {
        Logger.info(TAG, "setNetworkRequestJob");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
        JobInfo jobInfo = jobScheduler.getPendingJob(2022120801);
        if (null == jobInfo) {
            Logger.info(TAG, "setNetworkRequestJob set job begin");
            PersistableBundle persistableBundle = StatisticsReporter.INSTANCE.toBundle(
                    defaultRecord);
            JobInfo.Builder builder = new JobInfo.Builder(2022120801,
                    new ComponentName(context, NonContractDeviceJobService.class));
            // Both constraints must hold: at least 10 seconds (10000 ms) must pass and a network
            // must be up. With no deadline, the job keeps waiting for a network.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setMinimumLatency(TimeUnit.SECONDS.toMillis(10));
            builder.setExtras(persistableBundle);
            jobScheduler.schedule(builder.build());
            Logger.info(TAG, "setNetworkRequestJob set job end");
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.info(TAG, "onStartJob");
        OperationFlow jobRecord = StatisticsReporter.INSTANCE.fromBundle(params.getExtras());
        StatisticsReporter.INSTANCE.record(jobRecord, 306);
        PollingWorkerManager.getInstance().startNonContractDeviceWork(this, jobRecord);
        // Returning false ends the job as soon as startNonContractDeviceWork returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.info(TAG, "onStopJob " + params.getJobId());
        return false;
    }
}
