/*
 * Reuses the timer-task encoding of CMD18_AddTimerTask under command byte 0x20; only the command
 * byte differs, and the inherited final toBytes and fromBytes handle the payload.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;

public class CMD20_ModifyTimer extends CMD18_AddTimerTask {

    public static final byte Command = 0x20;

    public CMD20_ModifyTimer() {
        super();
        CMDByte = Command;
    }

    public CMD20_ModifyTimer(TimerTask p_schedinfo, ControlDeviceInfo p_ctrlinfo) {
        // The implicit super() call first sets 0x18, so CMDByte must be overwritten here.
        CMDByte = Command;
        this.setSchedinfo(p_schedinfo);
        this.setCtrlinfo(p_ctrlinfo);
    }

    public CMD20_ModifyTimer(TimerTask p_schedinfo, CommonDevice p_device) {
        CMDByte = Command;
        this.setSchedinfo(p_schedinfo);
        this.setCtrlinfo(new ControlDeviceInfo(p_device, null));
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
