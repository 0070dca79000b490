/*
 * Draws the device list from GlobalData.getInfos(). Each row shows an icon chosen by device type,
 * the device name, and the online or offline text followed by the on/off state of each outlet.
 * getCount reports one row more than the list holds, and a null item is drawn as the
 * add-new-device row. One row at a time can be slid sideways to show hidden controls:
 * setScollPostition picks that row and refreshes, and conVert slides that row open and resets
 * every other row.
 */
package com.selsavel.chunghop.adapter;

import android.content.Context;
import android.view.View;

import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.chunghop_eight.R;

import xmutils.adapter_holder.XMBaseAdapter;
import xmutils.adapter_holder.XMBaseHolder;

public class DeviceListAdapter<T> extends XMBaseAdapter<DeviceInfo> {
    /**
     * Index 0 is the offline text and index 1 the online text, picked by isOnline().
     */
    private String[] statuss;
    /**
     * Index 0 is the fallback for unknown types; 1, 2 and 3 go with the one-outlet, two-outlet and
     * air control types in conVert.
     */
    private int[] drawalbeIds={R.drawable.unknow,R.drawable.icon_one_socket,R.drawable.two_socket,R.drawable.air_control_icon};
    private String[] states;
    public DeviceListAdapter(Context mContext) {
        super(mContext, GlobalData.getInfos(), R.layout.item_list_device);
        statuss=new String[]{mContext.getString(R.string.offline),mContext.getString(R.string.online)};
        // Indexes 0 and 1 serve one-outlet and air control devices, 2 and 3 the first outlet of a
        // two-outlet device, and 4 and 5 its second outlet.
        states=new String[]{mContext.getString(R.string.on),mContext.getString(R.string.off),
                mContext.getString(R.string.on1),mContext.getString(R.string.off1),
                mContext.getString(R.string.on2),mContext.getString(R.string.off2)};
    }

    @Override
    public void conVert(final XMBaseHolder holder, DeviceInfo info, int postion) {
        if(info==null){
            holder.setImageResource(R.id.img_icon,R.drawable.add_device_icon)
                    .setViewGone(R.id.tv_status)
                    .setText(R.id.tv_name,mContext.getString(R.string.add_new_device));
        }else{
            int type=info.getDevice().getType();
            String status=statuss[info.getDevice().isOnline()?1:0];
            int deviceIcon;
            String deviceState="";
            if(type==AppSets.OSocketDType){
                deviceState=((OSocketDevice)info.getDevice()).isOn()?states[0]:states[1];
                deviceIcon=drawalbeIds[1];
            }else if(type==AppSets.TSocketDType){
                TSocketDevice device=(TSocketDevice) info.getDevice();
                deviceIcon=drawalbeIds[2];
                deviceState=device.isOn1()?states[2]:states[3];
                deviceState+=" "+(device.isOn2()? states[4]:states[5]);
            }else if(type==AppSets.AirControlDType){
                AirControlDevice device=(AirControlDevice) info.getDevice();
                deviceIcon=drawalbeIds[3];
                deviceState=device.isOn()?states[0]:states[1];
            }else{
                deviceIcon=drawalbeIds[0];
            }
            // The device state is appended only when online, so an offline row shows the offline
            // text followed by a lone space.
            status+=" "+(info.getDevice().isOnline() ? deviceState : "");
            holder.setImageResource(R.id.img_icon,deviceIcon).setText(R.id.tv_name, info.getName()).
                    setText(R.id.tv_status,status)
                    .setViewVisible(R.id.tv_status);
            // Each bind either opens or resets the slide, so only the chosen position ends up
            // open.
            if(scollPostition==postion){
                scollLeft(holder);
            }else{
                scollBack(holder);
            }
        }
    }

    @Override
    public CharSequence[] getAutofillOptions() {
        return null;
    }

    /**
     * -1 matches no position, so no row is slid open.
     */
    private int scollPostition=-1;

    public void setScollPostition(int scollPostition) {
        this.scollPostition = scollPostition;
        notifyDataSetChanged();
    }

    /**
     * Measured once, on the first slide, as three arrow widths; for example, a 40 px arrow gives
     * 120. Later slides and resets reuse this value.
     */
    private int scollength=-1;

    private void scollLeft(final XMBaseHolder holder) {
        final View contentView=holder.getView(R.id.ll_content);
        // A negative left edge counts as already slid, so the scroll is not applied twice.
        if(contentView.getLeft()<0)
            return;
        if(scollength<=0)
            scollength=holder.getView(R.id.img_arrow).getWidth()*3;
        holder.getView(R.id.img_arrow).setVisibility(View.INVISIBLE);
        contentView.scrollTo(scollength,0);
        holder.getView(R.id.ll_scoll_left).setVisibility(View.VISIBLE);
    }

    private void scollBack( XMBaseHolder holder) {
        View contentView=holder.getView(R.id.ll_content);
        // There is nothing to undo when the content is not scrolled; otherwise scrolling back by
        // the same length returns it from scollength to 0.
        if(contentView.getScrollX()<=0)
            return;
        holder.getView(R.id.ll_scoll_left).setVisibility(View.GONE);
        holder.getView(R.id.img_arrow).setVisibility(View.VISIBLE);
        contentView.scrollBy(-scollength,0);
    }

    @Override
    public int getCount() {
        // Adds one row beyond the device list, for the add-new-device entry.
        return super.getCount()+1;
    }
}
