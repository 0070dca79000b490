/*
 * Server reply to a timer-modify request, with the same fields, JSON layout and encode/decode
 * logic as the add-timer reply; only the command byte differs.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.RawDevice;

public class CMD21_ServerModifyTimerResult extends CMD19_ServerAddTimerResult
{

    public static final byte Command = 0x21;

    /**
     * The implicit super() first sets CMDByte to 0x19; this line replaces it with 0x21, which the
     * inherited final encode then writes.
     */
    public CMD21_ServerModifyTimerResult()
    {
        CMDByte = Command;
    }

    public CMD21_ServerModifyTimerResult(boolean r, TimerTask sch, ControlDeviceInfo ctrl)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setSchedinfo(sch);
        this.setCtrlinfo(ctrl);
    }
    public CMD21_ServerModifyTimerResult(boolean r, TimerTask sch, RawDevice dev)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setSchedinfo(sch);
        this.setCtrlinfo(new ControlDeviceInfo(dev,null));
    }
    @Override
    public String toString()
    {
        return super.toString();
    }

}
