package r2;

import android.content.Context;

import com.coloros.lockassistant.controller.ContractDeviceJobService;
import com.coloros.lockassistant.statistics.StatisticsReporter;

import c3.Logger;
import contract.ContractUtils;

/**
 * The lock side of the app's start: on a contract device the contract job is scheduled, which
 * locks the device or asks the lock server for its unlock (the non-contract device's job is
 * scheduled by the start's delayed task).
 */
public final class LockServiceStarter {
    private static final String TAG = "SIM_LOCK_LockServiceStarter";

    private LockServiceStarter() {
    }

    public static void start(Context context) {
        // Nothing is scheduled here for a non-contract device.
        if (ContractUtils.isContractDevice(context)) {
            Logger.info(TAG, "start contract job");
            // The job carries the default statistics record.
            ContractDeviceJobService.scheduleContractJob(context,
                    StatisticsReporter.INSTANCE.getDefaultRecord());
        }
    }
}
