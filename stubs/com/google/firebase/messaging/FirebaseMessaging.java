/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging, which no registry
 * here serves; its server can't be had): the device's registration token is the one a test or the
 * start command gives with setToken. getToken() answers with a finished play-services Task whose
 * listeners run at once on the caller's thread, so a worker that waits for one needs no main looper.
 */
package com.google.firebase.messaging;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.concurrent.Executor;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private static volatile String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The token the device has; null: none, the messaging service is not reachable. */
    public static void setToken(String value) {
        token = value;
    }

    public Task<String> getToken() {
        String value = token;
        return value == null ? new Finished(null, new IOException("SERVICE_NOT_AVAILABLE")) : new Finished(value, null);
    }

    private static final class Finished extends Task<String> {
        private final String result;
        private final Exception exception;

        Finished(String result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public Task<String> addOnCompleteListener(OnCompleteListener<String> listener) {
            listener.onComplete(this);
            return this;
        }

        @Override
        public Task<String> addOnSuccessListener(OnSuccessListener<? super String> listener) {
            if (exception == null) {
                listener.onSuccess(result);
            }
            return this;
        }

        @Override
        public Task<String> addOnSuccessListener(Activity activity, OnSuccessListener<? super String> listener) {
            // Ignores the activity, while play services drops an activity-scoped listener when
            // that activity stops.
            return addOnSuccessListener(listener);
        }

        @Override
        public Task<String> addOnSuccessListener(Executor executor, OnSuccessListener<? super String> listener) {
            // Ignores the executor, so the listener runs on the caller's thread.
            return addOnSuccessListener(listener);
        }

        @Override
        public Task<String> addOnFailureListener(OnFailureListener listener) {
            if (exception != null) {
                listener.onFailure(exception);
            }
            return this;
        }

        @Override
        public Task<String> addOnFailureListener(Activity activity, OnFailureListener listener) {
            return addOnFailureListener(listener);
        }

        @Override
        public Task<String> addOnFailureListener(Executor executor, OnFailureListener listener) {
            return addOnFailureListener(listener);
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public String getResult() {
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }

        @Override
        public <X extends Throwable> String getResult(Class<X> type) throws X {
            if (type.isInstance(exception)) {
                throw type.cast(exception);
            }
            return getResult();
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }
    }
}
