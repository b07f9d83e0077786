package d2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.coloros.lockassistant.AppInstance;
import com.coloros.lockassistant.LockAssistantViewModel;
import com.coloros.lockassistant.http.HttpConstants;
import com.coloros.lockassistant.polling.QueryLockWorker;
import com.coloros.lockassistant.statistics.StatisticsReporter;
import com.coloros.lockassistant.telephony.TelephonyHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.AppContextHolder;
import c3.Logger;
import kotlin.Pair;
import model.FeedbackResponse;
import statistics.OperationFlow;
import unlock.SimInfo;
import util.DeviceUtils;

/**
 * The unlock screens' way to the lock server and the modem: online unlock, lock-status queries,
 * feedback and the KDDI status refresh, with their results and the modem's lock events handed to
 * the registered callbacks and listeners (on the main thread).
 */
public final class UnlockManager {
    private static final String TAG = "SIM_LOCK_UnlockManager";
    private static final int REFRESH_OK = 200;
    private static final int RESULT_CODE_ERROR = 7;
    private static final String QUERY_TAG = "QueryLockCardStatusAuto";

    public interface Callback {
        void onNetworkStatusChanged(int networkStatus);

        void onSimStateChanged(int simState);

        void onSimInfoChanged(SimInfo simInfo);

        void onFeedbackComplete(int resultCode, int resultType);

        void onLocalUnlockComplete(int resultCode, int resultType);
    }

    public interface StateListener {
        void onSimLockEvent(int eventType, int eventSubType);

        void onSimLockInfoChanged(SimInfo info);

        void onSimLockStateChanged(int state);
    }

    public interface UpdateListener {
        void onUpdateComplete(int resultCode);

        void onSimLockStatusRefreshComplete(int resultCode);
    }

    /**
     * Volatile, so the double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile UnlockManager instance;

    /**
     * Copy-on-write lists let a listener register or unregister while a list is being walked, even
     * from inside its own callback, without a ConcurrentModificationException.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<UpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both flags are read and written only on the main thread: inside mainHandler posts and in the
     * LiveData observers.
     */
    private boolean observing;
    private boolean replaying;

    /**
     * The value delivered while replaying is set is dropped, so the callbacks only get answers
     * that arrive after the observer is attached.
     */
    private final Observer<Pair<Integer, Integer>> unlockObserver = state -> {
        if (replaying) {
            return;
        }
        for (Callback callback : callbacks) {
            callback.onLocalUnlockComplete(state.getFirst(), state.getSecond());
        }
    };

    /**
     * Feedback answers always reach the callbacks with result type 0.
     */
    private final Observer<FeedbackResponse> feedbackObserver = response -> {
        for (Callback callback : callbacks) {
            callback.onFeedbackComplete(response.getResultCode(), 0);
        }
    };

    private UnlockManager() {
    }

    /**
     * The context is not used; one instance serves the whole process.
     */
    public static UnlockManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UnlockManager.class) {
                if (instance == null) {
                    instance = new UnlockManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateListeners.remove(listener);
    }

    /**
     * Asks the lock server for the modem's unlock code of this code; the answer goes to the
     * callbacks' onLocalUnlockComplete (1: unlocked).
     */
    public void unlockOnline(String code) {
        // Posted to the main thread because observeForever must be called there, and the flags are
        // only touched there.
        mainHandler.post(() -> {
            LockAssistantViewModel viewModel = AppInstance.getInstance();
            // The observers are attached on the first call only; this class never removes them.
            if (!observing) {
                observing = true;
                // observeForever hands over at once the answer the model already holds, which is
                // an earlier one, not this code's.
                replaying = true;
                viewModel.getUnlockState().observeForever(unlockObserver);
                replaying = false;
                viewModel.getFeedbackResponse().observeForever(feedbackObserver);
            }
            viewModel.requestLocalUnlock(code);
        });
    }

    /**
     * The reply the radio sends once it has taken an unlock code: the callbacks'
     * onLocalUnlockComplete gets 1 when no SIM is locked any more, else 0 with result type 7 (a
     * wrong code).
     */
    public Message modemUnlockReply() {
        // Each call gives a new message. Its runnable runs on the main thread once the radio sends
        // the message back.
        return Message.obtain(mainHandler, () -> {
            boolean unlocked = TelephonyHelper.getInstance(AppContextHolder.getContext()).isUnlocked();
            Logger.info(TAG, "modem unlock reply, unlocked " + unlocked);
            for (Callback callback : callbacks) {
                callback.onLocalUnlockComplete(unlocked ? 1 : 0, unlocked ? 0 : RESULT_CODE_ERROR);
            }
        });
    }

    /**
     * Asks the lock server for the lock status and applies it: the query worker, once the network
     * is up, with four tries of its own.
     */
    public void unlock(OperationFlow op) {
        Context context = AppContextHolder.getContext();
        // Clears this tag's stored try count first, so the new request starts with all its tries.
        DeviceUtils.removeRetryTimes(context, QUERY_TAG);
        // Plain enqueue, not unique work: a second call while one is waiting adds another request
        // with the same tag.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(QueryLockWorker.class)
                .addTag(QUERY_TAG)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(StatisticsReporter.INSTANCE.toInputData(op))
                .build());
    }

    /**
     * Blocks until the server answers; call it from a worker.
     */
    public HttpConstants.QueryWorkerEnum feedBack(int resultType, String failInfo) {
        // The result is mapped by name, so both QueryWorkerEnum types must share constant names.
        // If they do not, valueOf throws IllegalArgumentException.
        return HttpConstants.QueryWorkerEnum.valueOf(
                AppInstance.getInstance().feedbackResult(resultType, failInfo, null).name());
    }

    /**
     * Blocks until the server answers; call it from a worker.
     */
    public HttpConstants.QueryWorkerEnum queryLockCardStatus(OperationFlow op) {
        return HttpConstants.QueryWorkerEnum.valueOf(AppInstance.getInstance().queryLockCardStatus(op).name());
    }

    /**
     * Queries the lock status again (off the main thread); the listeners get 200 and 1 when it was
     * applied, the result's code and -1 otherwise.
     */
    public void refresh() {
        // A new thread per call; the listeners are called back on the main thread.
        new Thread(() -> {
            com.coloros.lockassistant.http.constants.HttpConstants.QueryWorkerEnum result =
                    AppInstance.getInstance().queryLockCardStatus(
                            com.coloros.lockassistant.statistics.StatisticsReporter.INSTANCE.createOp());
            boolean ok = result == com.coloros.lockassistant.http.constants.HttpConstants.QueryWorkerEnum.RESPONSE_RESULT_OK;
            Logger.info(TAG, "refresh " + result);
            mainHandler.post(() -> {
                for (UpdateListener listener : updateListeners) {
                    // For example, RESPONSE_RESULT_OK gives 200 and 1, while RESPONSE_RESULT_FAIL
                    // gives its own value and -1.
                    listener.onUpdateComplete(ok ? REFRESH_OK : result.getValue());
                    listener.onSimLockStatusRefreshComplete(ok ? 1 : -1);
                }
            });
        }, "UnlockManager").start();
    }

    /**
     * A modem lock event (LockInfoDispatcher): the SIM lock state, or the carrier-lock info with
     * its sync result.
     */
    public void onLockEvent(Intent intent) {
        // A lock-state intent carries only the state; its other extras are not read.
        if (intent.hasExtra("lockstate")) {
            int state = intent.getIntExtra("lockstate", -1);
            for (StateListener listener : stateListeners) {
                listener.onSimLockStateChanged(state);
            }
            for (Callback callback : callbacks) {
                callback.onSimStateChanged(state);
            }
            return;
        }
        // A missing int extra reads as -1, and combo_type may be null.
        SimInfo info = new SimInfo(intent.getIntExtra("operator_type", -1),
                intent.getIntExtra("lock_type", -1), intent.getStringExtra("combo_type"));
        for (StateListener listener : stateListeners) {
            listener.onSimLockEvent(intent.getIntExtra("result", -1), intent.getIntExtra("fail_type", -1));
            listener.onSimLockInfoChanged(info);
        }
        for (Callback callback : callbacks) {
            callback.onSimInfoChanged(info);
        }
    }
}
