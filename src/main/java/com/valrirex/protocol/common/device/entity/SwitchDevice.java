package com.valrirex.protocol.common.device.entity;

/**
 * 开关.
 * 这种设备和插座具有相同的属性,子类型为2
 *
 */
public class SwitchDevice extends SocketDevice {
    /** serialVersionUID. */
    private static final long serialVersionUID = 7297123817885888217L;

    /**
     * 构造方法.
     */
    public SwitchDevice() {
        // The implicit SocketDevice() call has already set subtype 1, so it must be overwritten
        // here. Subtype 2 is the only thing that tells a switch apart from a socket.
        setType(23);
        setSubType(2);
    }

    /**
     * 构造方法.
     * @param id 设备标志
     * @param pid pid
     * @param name 设备名称
     * @param place 设备所在地
     * @param online 是否在线
     * @param on 开关
     * @param consumption 耗电量
     */
    public SwitchDevice(final String id, final String pid, final String name, final String place, final boolean online, final boolean on, final int consumption) {
        // SocketDevice() runs first and sets subtype 1. setSubType(2) must stay after that call.
        setId(id);
        setPid(pid);
        setName(name);
        setPlace(place);
        setOnline(online);
        setType(23);
        setSubType(2);
        setOn(on);
        setConsumption(consumption);
    }
}
