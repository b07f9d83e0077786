/*
 * Not outside code: the state of the stand-in phone and its modem, one per JVM, behind the OEM
 * platform stand-ins (RadioManager, OplusTelephonyManager, OplusOSTelephonyManager, OplusBuild,
 * OplusActivityTaskManager, the device-id SDK). The app's code never touches this class; tests and
 * the start command set the device's state through it and raise the radio callbacks.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.oplus.telephony.CarrierLockInfo;
import com.oplus.telephony.DeviceLockInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class Phone {
    /** Kinds of radio registrations, as RadioManager's register methods record them. */
    public static final int SUBSYS_DOWN = 0;
    public static final int SUBSYS_UP = 1;
    public static final int CARRIER_LOCK_INFO = 2;
    public static final int CARRIER_LOCK_STATE = 3;
    public static final int DEVICE_LOCK_INFO = 4;

    private static final String ACTION_REGION_LOCK_UNLOCK = "oplus.intent.action.ACTION_REGION_LOCK_UNLOCK";

    private static final List<Object[]> registrations = new ArrayList<>();

    private static int osVersion;
    private static int channelLockSupport;
    private static Bundle regionLock;
    private static String settingData;
    private static String regionUnlockCode;
    private static String blob;
    private static String trustedBlob;
    private static String trustedBlobState;
    private static List<String> netLockBitmasks;
    private static Bundle netLockRequest;
    private static CarrierLockInfo[] carrierLock;
    private static DeviceLockInfo[] deviceLock;
    private static int[] carrierLockState;
    private static String[] carrierUnlockCode;
    private static String[] checkMark;
    private static String[] whiteList;
    private static String[] carrierLockData;
    private static String[] subscriberId;
    private static String deviceGuid;
    private static String[] lockTaskPackages;

    static {
        reset();
    }

    private Phone() {
    }

    // ---- Test and start API: set the device's state, raise its callbacks, read what the app wrote ----

    /**
     * A fresh device: OS version = the SDK level, new lock interface supported, no region-lock
     * info, setting data "00000000", no codes, no carrier or device lock, no SIM ids, a random
     * device GUID. The app's radio registrations are its live handlers and are kept.
     */
    public static synchronized void reset() {
        osVersion = Build.VERSION.SDK_INT;
        channelLockSupport = 1;
        regionLock = new Bundle();
        settingData = "00000000";
        regionUnlockCode = null;
        blob = null;
        trustedBlob = null;
        trustedBlobState = null;
        netLockBitmasks = new ArrayList<>();
        netLockRequest = null;
        carrierLock = new CarrierLockInfo[2];
        deviceLock = new DeviceLockInfo[2];
        carrierLockState = new int[2];
        carrierUnlockCode = new String[2];
        checkMark = new String[2];
        whiteList = new String[2];
        carrierLockData = new String[2];
        subscriberId = new String[2];
        deviceGuid = UUID.randomUUID().toString();
        lockTaskPackages = null;
    }

    /** OplusBuild.getOplusOSVERSION(); below 33 the app takes the telephony-event path. */
    public static synchronized void setOsVersion(int version) {
        osVersion = version;
    }

    /** The radio's answer to getChannelLockSupportStatus (1 = the new lock interface). */
    public static synchronized void setChannelLockSupport(int status) {
        channelLockSupport = status;
    }

    /**
     * One region-lock field, under its telephony-event key: brand, state, update_result,
     * major_version, minor_version, region, operator, operation_type, random_string,
     * policy_bitmask, blacklist_mcc, reserve_data, signature (null removes it).
     */
    public static synchronized void setRegionLock(String key, String value) {
        if (value == null) {
            regionLock.remove(key);
        } else {
            regionLock.putString(key, value);
        }
    }

    public static synchronized String regionLock(String key) {
        return regionLock.getString(key);
    }

    /** Region-lock setting data, hex: byte0 assistant status, byte1 retry times, byte2..3 unlock attempts. */
    public static synchronized void setSettingData(String hex) {
        settingData = hex;
    }

    public static synchronized String settingData() {
        return settingData;
    }

    /** The code the modem unlocks the region lock with (unlockZallaDex, events 6053 and 1002). */
    public static synchronized void setRegionUnlockCode(String code) {
        regionUnlockCode = code;
    }

    /** The signed blob the modem accepts, and the region-lock state that writing it installs. */
    public static synchronized void trustBlob(String signedBlob, String state) {
        trustedBlob = signedBlob;
        trustedBlobState = state;
    }

    /** The last blob the app wrote. */
    public static synchronized String blob() {
        return blob;
    }

    /** The region net-lock test bitmasks (event 2013 / getRegionNetLockTestInfo). */
    public static synchronized void setNetLockBitmasks(String... bitmasks) {
        netLockBitmasks = new ArrayList<>(Arrays.asList(bitmasks));
    }

    /** The last net-lock state request (event 2012: netlockstate, netlockcountry). */
    public static synchronized Bundle netLockRequest() {
        return netLockRequest;
    }

    /** Sets the carrier-lock info of a slot and raises its info-changed callbacks. */
    public static synchronized void setCarrierLock(int slot, CarrierLockInfo info) {
        carrierLock[slot] = info;
        raise(CARRIER_LOCK_INFO, slot, "keyObject", info);
    }

    /** The carrier-lock info of a slot, as the app's commands left it (null: none). */
    public static synchronized CarrierLockInfo carrierLock(int slot) {
        return carrierLock[slot];
    }

    /** Sets the carrier (SIM) lock state of a slot and raises its state-changed callbacks. */
    public static synchronized void setCarrierLockState(int slot, int state) {
        carrierLockState[slot] = state;
        raise(CARRIER_LOCK_STATE, slot, "keyInt", state);
    }

    /** The code that unlocks a slot's carrier lock (its state becomes 0). */
    public static synchronized void setCarrierUnlockCode(int slot, String code) {
        carrierUnlockCode[slot] = code;
    }

    /** The carrier-lock check mark the radio reports. */
    public static synchronized void setCheckMark(int slot, String mark) {
        checkMark[slot] = mark;
    }

    public static synchronized String whiteList(int slot) {
        return whiteList[slot];
    }

    public static synchronized String carrierLockData(int slot) {
        return carrierLockData[slot];
    }

    /** Sets the device-lock info of a slot and raises its info-changed callbacks. */
    public static synchronized void setDeviceLock(int slot, DeviceLockInfo info) {
        deviceLock[slot] = info;
        raise(DEVICE_LOCK_INFO, slot, "keyObject", info);
    }

    /** The radio service goes down: lock registrations are lost, down notifications raised. */
    public static synchronized void subsystemDown() {
        registrations.removeIf(r -> (int) r[0] >= CARRIER_LOCK_INFO);
        for (int slot = 0; slot < 2; slot++) {
            raise(SUBSYS_DOWN, slot, null, null);
        }
    }

    /** The radio service is back up: up notifications raised. */
    public static synchronized void subsystemUp() {
        for (int slot = 0; slot < 2; slot++) {
            raise(SUBSYS_UP, slot, null, null);
        }
    }

    /** The IMSI of the SIM in a slot (null: no SIM). */
    public static synchronized void setSubscriberId(int slot, String imsi) {
        subscriberId[slot] = imsi;
    }

    /** The device GUID of the device-id service (null: the service is not supported). */
    public static synchronized void setDeviceGuid(String guid) {
        deviceGuid = guid;
    }

    /** The lock-task packages the app set last. */
    public static synchronized String[] lockTaskPackages() {
        return lockTaskPackages;
    }

    // ---- The device's side, used by the stand-ins ----

    public static synchronized int osVersion() {
        return osVersion;
    }

    public static synchronized int channelLockSupport() {
        return channelLockSupport;
    }

    public static synchronized void register(int kind, int slot, Handler handler, int what) {
        registrations.add(new Object[]{kind, slot, handler, what});
    }

    private static void raise(int kind, int slot, String key, Object value) {
        for (Object[] r : registrations) {
            if ((int) r[0] == kind && (int) r[1] == slot) {
                Message message = Message.obtain((Handler) r[2], (int) r[3]);
                if (value instanceof Integer) {
                    message.getData().putInt(key, (Integer) value);
                } else if (value != null) {
                    message.getData().putParcelable(key, (Parcelable) value);
                }
                message.sendToTarget();
            }
        }
    }

    /** The region-lock info, keyed as telephony event 6048 answers it. */
    public static synchronized Bundle regionLockBundle() {
        return new Bundle(regionLock);
    }

    /** Unlocks the region lock when the key is the modem's code; the result goes out as a broadcast. */
    public static synchronized void unlockRegion(Context context, String key) {
        boolean ok = matchesRegionCode(key);
        if (ok) {
            regionLock.putString("state", "5");
        }
        context.sendBroadcast(new Intent(ACTION_REGION_LOCK_UNLOCK).putExtra("result", ok ? 1 : 0));
    }

    public static synchronized boolean matchesRegionCode(String key) {
        return regionUnlockCode != null && regionUnlockCode.equals(key);
    }

    /** Keeps the blob; the trusted one installs its state, any other is rejected. */
    public static synchronized void writeBlob(String written) {
        blob = written;
        boolean trusted = written != null && written.equals(trustedBlob);
        if (trusted) {
            regionLock.putString("state", trustedBlobState);
        }
        regionLock.putString("update_result", String.valueOf(trusted));
    }

    public static synchronized void setNetLock(Bundle request) {
        netLockRequest = new Bundle(request);
    }

    /** The net-lock test info: "length" and "bitmask0".. as Strings. */
    public static synchronized Bundle netLockBitmaskBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("length", String.valueOf(netLockBitmasks.size()));
        for (int i = 0; i < netLockBitmasks.size(); i++) {
            bundle.putString("bitmask" + i, netLockBitmasks.get(i));
        }
        return bundle;
    }

    public static synchronized CarrierLockInfo carrierLockForUpdate(int slot) {
        if (carrierLock[slot] == null) {
            carrierLock[slot] = new CarrierLockInfo();
        }
        return carrierLock[slot];
    }

    public static synchronized int carrierLockState(int slot) {
        return carrierLockState[slot];
    }

    /** A matching code unlocks the slot (state 0) and clears the attempts; a wrong one counts an attempt. */
    public static synchronized void unlockCarrier(int slot, String code) {
        CarrierLockInfo info = carrierLockForUpdate(slot);
        if (carrierUnlockCode[slot] != null && carrierUnlockCode[slot].equals(code)) {
            info.currentAttempts = 0;
            setCarrierLockState(slot, 0);
        } else {
            info.currentAttempts++;
            raise(CARRIER_LOCK_INFO, slot, "keyObject", info);
        }
    }

    public static synchronized String checkMark(int slot) {
        return checkMark[slot];
    }

    public static synchronized void setWhiteList(int slot, String numbers) {
        whiteList[slot] = numbers;
    }

    public static synchronized void setCarrierLockData(int slot, String data) {
        carrierLockData[slot] = data;
    }

    public static synchronized DeviceLockInfo deviceLock(int slot) {
        return deviceLock[slot];
    }

    public static synchronized String subscriberId(int slot) {
        return slot >= 0 && slot < 2 ? subscriberId[slot] : null;
    }

    public static synchronized String deviceGuid() {
        return deviceGuid;
    }

    public static synchronized void setLockTaskPackages(String[] packages) {
        lockTaskPackages = packages == null ? null : packages.clone();
    }
}
