/*
 * Lists the timers of a device. Each row shows the hh:mm time, the target state of the device, the
 * repeat days and a switch that enables or disables the timer. The row's TimerInfo is stored as
 * the switch's tag, so OnChanged, which this adapter receives for every switch, can find it,
 * update its enabled flag and send a CMD20_ModifyTimer through PublicCmdHelper.
 */
package com.selsavel.chunghop.adapter;

import android.app.Activity;
import android.content.Context;

import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice.CMD_CONTROL_SOCKET;
import com.selsavel.chunghop.myview.WiperSwitch;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.Util;

import java.util.List;

import xmutils.adapter_holder.XMBaseAdapter;
import xmutils.adapter_holder.XMBaseHolder;

public class TimerListAdapter<T> extends XMBaseAdapter<TimerInfo> implements WiperSwitch.OnChangedListener {
    public TimerListAdapter(Context mContext, List<TimerInfo> list) {
        // The context must be an Activity because of this cast. The extra argument is 10/25 of the
        // screen width; for example, 1080 px gives 432.
        super(mContext, list, R.layout.item_list_time,
                Util.getScreedSize((Activity)mContext).x*10/25);
    }

    @Override
    public void conVert(XMBaseHolder holder, TimerInfo item, int postion) {
        TimerTask task=item.getSchedinfo();
        CommonDevice device=item.getCtrlinfo().getDevice();
        holder.setText(R.id.tv_timer,getTime(task.getHour(),task.getMinute()));
        WiperSwitch switchBtn= (WiperSwitch) holder.getView(R.id.ss);
        // The checked state is set before this adapter becomes the listener. OnChanged also
        // returns early when the switch already matches the timer, so re-binding a row sends
        // nothing.
        switchBtn.setChecked(task.isEnabled());
        switchBtn.setOnChangedListener(this);
        switchBtn.setTag(item);
        StringBuilder builder=new StringBuilder();
        // Type 119 is read as a one-outlet device, 153 as an air control device and 136 as a
        // two-outlet device, and ids index 1 is used when the device is on. Any other type leaves
        // the status empty.
        builder.append(device.getType()==119 ?
                mContext.getString(ids[((OSocketDevice)device).isOn()?1:0]) : device.getType()==153 ? mContext.getString(ids[((AirControlDevice)device).isOn()?1:0]):
                ((device.getType()==136) ?
                        twoSocketStatus((TSocketDevice) device) : ""));
        holder.setText(R.id.tv_status,builder.toString());
        holder.setText(R.id.tv_repeat,mContext.getString(R.string.repeat)+":"+getRepeatsStringByTask(task));
    }

    /**
     * Index 0 holds week7, so the first entry of the timer's day list maps to the week7 text and
     * the next six map to week1 through week6.
     */
    int[] repeatWeekStrings={R.string.week7,R.string.week1,R.string.week2,R.string.week3,R.string.week4,R.string.week5,R.string.week6};

    private String getRepeatsStringByTask(TimerTask task) {
        StringBuilder builder=new StringBuilder();
        List<Boolean> weeks= task.getDay();
        // Day lists shorter than seven entries are ignored, which leads to the never text.
        if(weeks!=null&&weeks.size()>=7){
            for (int i = 0; i < 7; i++) {
                if(weeks.get(i))
                    builder.append(mContext.getString(repeatWeekStrings[i]));
            }
        }
        if(builder.length()==0)
            builder.append(mContext.getString(R.string.never));
        return builder.toString();
    }

    /**
     * Index 0 is timer_off and index 1 is timer_on, chosen by the device's on flag.
     */
    int[] ids={R.string.timer_off,R.string.timer_on};

    /**
     * Pads each part to two digits; for example, hour 7 and minute 5 give "07:05".
     */
    private String getTime(int hour, int minute) {
        return (hour>9?hour+"":"0"+hour)+":"+(minute>9?minute+"" : "0"+minute);
    }

    private String twoSocketStatus(TSocketDevice device) {
        if(device==null)
            return "";
        int id=R.string.all_on;
        CMD_CONTROL_SOCKET socket = device.getControlSocket();
        // A missing control socket is treated as the first outlet.
        if (socket == null) {
            socket = CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1;
        }
        switch (socket) {
            case CMD_CONTROL_SOCKET_1:
                id= device.isOn1() ? R.string.first_on : R.string.first_off;
                break;
            case CMD_CONTROL_SOCKET_2:
                id=device.isOn2() ? R.string.two_on : R.string.two_off;
                break;
            case CMD_CONTROL_SOCKET_12:
                // Timers for both outlets report all on or all off from the first outlet's flag
                // only.
                id=device.isOn1() ? R.string.all_on : R.string.all_off;
                break;
        }
        return mContext.getString(id);
    }

    @Override
    public CharSequence[] getAutofillOptions() {
        return null;
    }

    @Override
    public void OnChanged(WiperSwitch w, boolean checkState) {
        try {
            // The tag was set to this row's TimerInfo in conVert.
            TimerInfo item= (TimerInfo) w.getTag();
            if(checkState==item.getSchedinfo().isEnabled())
                return;
            // The item is changed before sending. If sending throws, the item and the switch go
            // back to the old state and the exception is only printed.
            item.getSchedinfo().setEnabled(checkState);
            try {
                PublicCmdHelper.getInstance().sendCmd(new CMD20_ModifyTimer(item.getSchedinfo(),item.getCtrlinfo()));
            } catch (Exception e) {
                item.getSchedinfo().setEnabled(!checkState);
                w.setChecked(!checkState);
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
