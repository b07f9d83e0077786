/*
 * Stand-in for the OEM radio interface (com.oplus.telephony.RadioManager), which no registry
 * serves: the carrier, device and region locks of one SIM slot. It answers from the stand-in
 * phone's state (device.Phone). Replies fill the given Message's data and are sent to its target
 * at once, from the calling thread, so they reach the caller's looper without anyone idling the
 * main looper.
 */
package com.oplus.telephony;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import device.Phone;

public class RadioManager {
    private final Context context;
    private final int slot;

    private RadioManager(Context context, int slot) {
        this.context = context;
        this.slot = slot;
    }

    public static RadioManager createForSlotId(Context context, int slotId) {
        return new RadioManager(context, slotId);
    }

    public void registerSubsysServiceDownNotification(Handler handler, int what) {
        Phone.register(Phone.SUBSYS_DOWN, slot, handler, what);
    }

    public void registerSubsysServiceUpNotification(Handler handler, int what) {
        Phone.register(Phone.SUBSYS_UP, slot, handler, what);
    }

    public void registerCarrierLockInfoChanged(Handler handler, int what) {
        Phone.register(Phone.CARRIER_LOCK_INFO, slot, handler, what);
    }

    public void registerCarrierLockStateChanged(Handler handler, int what) {
        Phone.register(Phone.CARRIER_LOCK_STATE, slot, handler, what);
    }

    public void registerDeviceLockInfoChanged(Handler handler, int what) {
        Phone.register(Phone.DEVICE_LOCK_INFO, slot, handler, what);
    }

    public void sendCarrierLockUnlockCode(String code, Message response) {
        Phone.unlockCarrier(slot, code);
        response.sendToTarget();
    }

    public void setCarrierLockActivatedTime(String time, Message response) {
        Phone.carrierLockForUpdate(slot).activatedTime = time;
        response.sendToTarget();
    }

    /** The time goes to the radio as decimal text; the radio keeps its old value for other text. */
    public void setCarrierLockServerInteractionTime(String time, Message response) {
        try {
            Phone.carrierLockForUpdate(slot).serverInteractionTime = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            android.util.Log.w("RadioManager", "not a time: " + time);
        }
        response.sendToTarget();
    }

    public void sendCarrierLockData(String data, Message response) {
        Phone.setCarrierLockData(slot, data);
        response.sendToTarget();
    }

    public void setCarrierLockInstruction(int instruction, Message response) {
        Phone.carrierLockForUpdate(slot).lockInstruction = instruction;
        response.sendToTarget();
    }

    public CarrierLockInfo getCarrierLockInfo() {
        return Phone.carrierLock(slot);
    }

    public DeviceLockInfo getDeviceLockInfo() {
        return Phone.deviceLock(slot);
    }

    public int getCarrierLockState() {
        return Phone.carrierLockState(slot);
    }

    public void getCarrierLockCheckMark(Message response) {
        response.getData().putString("keyString", Phone.checkMark(slot));
        response.sendToTarget();
    }

    /** Replies 0 once the numbers are stored. */
    public void setCarrierLockWhiteList(String numbers, Message response) {
        Phone.setWhiteList(slot, numbers);
        response.getData().putInt("keyInt", 0);
        response.sendToTarget();
    }

    public void getChannelLockSupportStatus(Message response) {
        response.getData().putInt("keyInt", Phone.channelLockSupport());
        response.sendToTarget();
    }

    public void getZallaDexInfo(String type, Message response) {
        response.getData().putParcelable("keyObject", new RegionLockInfo(Phone.regionLockBundle()));
        response.sendToTarget();
    }

    public void getZallaDexSettingData(Message response) {
        response.getData().putString("keyString", Phone.settingData());
        response.sendToTarget();
    }

    public void setZallaDexSettingData(String data, Message response) {
        Phone.setSettingData(data);
        response.sendToTarget();
    }

    public void getRegionNetLockTestInfo(Message response) {
        response.getData().putParcelable("keyObject", Phone.netLockBitmaskBundle());
        response.sendToTarget();
    }

    public void unlockZallaDex(int type, String key, Message response) {
        Phone.unlockRegion(context, key);
        response.sendToTarget();
    }

    public void updateZallaDexBlob(String blob, Message response) {
        Phone.writeBlob(blob);
        response.sendToTarget();
    }
}
