package sim;

import android.content.Context;

import contract.ContractUtils;
import notification.NotificationHelper;

/**
 * A SIM was taken out: a contract device tells the user that its SIM is missing.
 */
public final class SimAbsentHandler {
    private static final int MISSING_SIM = 3;

    private final Context context;

    private SimAbsentHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SimAbsentHandler getInstance(Context context) {
        return new SimAbsentHandler(context);
    }

    public void handleAbsent() {
        if (ContractUtils.isContractDevice(context)) {
            // The notice always uses slot 1 and null texts, whichever SIM was taken out.
            NotificationHelper.showCarrierNotifyDialog(context, 1, null, null, MISSING_SIM, 0);
        }
    }
}
