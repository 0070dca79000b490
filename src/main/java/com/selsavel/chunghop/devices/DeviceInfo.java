/*
 * Pairs a device with its timers and splits the timers by the schedule's Remark1. Entries marked
 * "-1" are returned by getTimeDownInfo, and all others by getTimeInfo. Both return new lists,
 * empty when no timers are set, and both lock on this object, as settInfo does.
 */
package com.selsavel.chunghop.devices;

import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    private CommonDevice device;
    private List<TimerInfo> tInfo;

    public DeviceInfo(CommonDevice device) {
        this.device = device;
    }

    public CommonDevice getDevice() {
        return device;
    }

    public void setDevice(CommonDevice device) {
        this.device = device;
    }

    public List<TimerInfo> getAllTInfo() {
        // Returns the stored list itself, which is null until settInfo is called.
        return tInfo;
    }

    public synchronized List<TimerInfo> getTimeInfo() {
        List<TimerInfo> list = new ArrayList<>();
        if (tInfo != null) {
            for (TimerInfo timerInfo : tInfo) {
                if ("-1".equals(timerInfo.getSchedinfo().Remark1))
                    continue;
                list.add(timerInfo);
            }
        }
        return list;
    }

    public synchronized List<TimerInfo> getTimeDownInfo() {
        List<TimerInfo> downtInfo = new ArrayList<>();
        if (tInfo != null) {
            for (TimerInfo timerInfo : tInfo) {
                if ("-1".equals(timerInfo.getSchedinfo().Remark1))
                    downtInfo.add(timerInfo);
            }
        }
        return downtInfo;
    }

    public synchronized void settInfo(List<TimerInfo> tInfo) {
        // A null list is stored as an empty one, so getAllTInfo no longer returns null after this
        // call.
        if (tInfo == null)
            tInfo = new ArrayList<>();
        this.tInfo = tInfo;
    }

    public OSocketDevice ODevice() {
        // Throws ClassCastException when the wrapped device is of another class; the same holds
        // for TDevice and ADevice.
        return (OSocketDevice) device;
    }

    public TSocketDevice TDevice() {
        return (TSocketDevice) device;
    }

    public AirControlDevice ADevice() {
        return (AirControlDevice) device;
    }


    public String getId() {
        return device.getId();
    }

    public String getName() {
        return device.getName();
    }
}
