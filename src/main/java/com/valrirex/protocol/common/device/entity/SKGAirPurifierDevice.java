package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SKG空气净化器
 *
 */
public class SKGAirPurifierDevice extends CommonDevice {

    /** serialVersionUID. */
    private static final long serialVersionUID = -2795662889367724871L;

    /** On. */
    private boolean on;
    /** UV Mode. */
    private boolean uv;
    /** Ion Mode. */
    private boolean ion;
    /** Auto Mode. */
    private boolean autoMode;
    /** RS Mode. */
    private boolean RSMode;
    /** Sleep Mode. */
    private boolean sleepMode;
    /** PM2.5. */
    private int PM25;
    /** temperature. */
    private int temperature;
    /** humidity. */
    private int humidity;
    /** speed. */
    private int speed;
    /** timer. */
    private int timer;
    /** Filter Time. */
    private int filterTime;

    /**
     * @return autoMode
     */
    public boolean isAutoMode() {
        return autoMode;
    }

    /**
     * 设置 自动模式.
     *
     * @param isAuto autoMode
     */
    public void setAutoMode(final boolean isAuto) {
        this.autoMode = isAuto;
    }

    /**
     * @return sleepMode
     */
    public boolean isSleepMode() {
        return sleepMode;
    }

    /**
     * 设置 睡眠模式.
     *
     * @param isSleep sleepMode
     */
    public void setSleepMode(final boolean isSleep) {
        this.sleepMode = isSleep;
    }

    /**
     * @return RSMode
     */
    public boolean isRSMode() {
        return RSMode;
    }

    /**
     * 设置 RS模式.
     *
     * @param isRS RSMode
     */
    public void setRSMode(final boolean isRS) {
        RSMode = isRS;
    }

    /**
     * @return uv
     */
    public boolean isUv() {
        return uv;
    }

    /**
     * 设置 紫外线模式.
     *
     * @param isUv uv
     */
    public void setUv(final boolean isUv) {
        this.uv = isUv;
    }

    /**
     * @return ion
     */
    public boolean isIon() {
        return ion;
    }

    /**
     * 设置 离子模式.
     *
     * @param isIon ion
     */
    public void setIon(final boolean isIon) {
        this.ion = isIon;
    }

    /**
     * @return speed
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * 设置 速度.
     *
     * @param speed Speed
     */
    public void setSpeed(final int speed) {
        this.speed = speed;
    }

    /**
     * @return timer
     */
    public int getTimer() {
        return timer;
    }

    /**
     * 设置 timer.
     * @param timer timer
     */
    public void setTimer(final int timer) {
        this.timer = timer;
    }

    /**
     *
     * @return on
     */
    public boolean isOn() {
        return on;
    }

    /**
     * 设置 on/off.
     * @param on On
     */
    public void setOn(final boolean on) {
        this.on = on;
    }

    /**
     * @return Filter Time
     */
    public int getFilterTime() {
        return filterTime;
    }

    /**
     * 设置 Filter Time.
     *
     * @param time time
     */
    public void setFilterTime(final int time) {
        filterTime = time;
    }

    /**
     * @return humidity
     */
    public int getHumidity() {
        return humidity;
    }

    /**
     * 设置 Humidity.
     *
     * @param humidity humidity
     */
    public void setHumidity(final int humidity) {
        this.humidity = humidity;
    }

    /**
     * @return temperature
     */
    public int getTemperature() {
        return temperature;
    }

    /**
     * 设置 temperature.
     * @param temperature temperature
     */
    public void setTemperature(final int temperature) {
        this.temperature = temperature;
    }

    /**
     * @return PM2.5
     */
    public int getPM25() {
        return PM25;
    }

    /**
     * 设置 PM2.5.
     * @param PM25 PM2.5
     */
    public void setPM25(final int PM25) {
        this.PM25 = PM25;
    }

    /**
     * 构造方法.
     *
     */
    public SKGAirPurifierDevice() {
        // Every constructor sets type 32, so an instance built either way identifies as this
        // device before any other field is set.
        setType(32);
    }

    /**
     * 构造方法.
     *
     * @param id Id
     * @param pid Pid
     * @param name Name
     * @param place Place
     * @param online Online
     * @param on Power
     * @param uv UV Mode
     * @param ion Ion Mode
     * @param autoMode Auto Mode
     * @param RSMode RS Mode
     * @param sleepMode Sleep Mode
     * @param speed Speed
     * @param timer Timer.
     */
    public SKGAirPurifierDevice(final String id, final String pid, final String name, final String place, final boolean online, final boolean on, final boolean uv, final boolean ion, final boolean autoMode, final boolean RSMode, final boolean sleepMode, final int speed, final int timer) {
        setType(32);

        setId(id);
        setPid(pid);
        setName(name);
        setPlace(place);
        setOnline(online);
        setOn(on);
        setUv(uv);
        setIon(ion);
        setAutoMode(autoMode);
        setRSMode(RSMode);
        setSleepMode(sleepMode);
        setSpeed(speed);
        setTimer(timer);
    }

    /**
     * 构造方法.
     *
     * @param id Id
     * @param pid Pid
     * @param name Name
     * @param place Place
     * @param online Online
     * @param on Power
     * @param uv UV Mode
     * @param ion Ion Mode
     * @param autoMode Auto Mode
     * @param RSMode RS Mode
     * @param sleepMode Sleep Mode
     * @param speed Speed
     * @param timer Timer
     * @param PM25 PM2.5
     * @param temperature Temperature
     * @param humidity Humidity
     * @param filterTime Filter Time
     */
    public SKGAirPurifierDevice(final String id, final String pid, final String name, final String place, final boolean online, final boolean on, final boolean uv, final boolean ion, final boolean autoMode, final boolean RSMode, final boolean sleepMode, final int speed, final int timer, final int PM25, final int temperature, final int humidity, final int filterTime) {
        setType(32);

        setId(id);
        setPid(pid);
        setName(name);
        setPlace(place);
        setOnline(online);
        setOn(on);
        setUv(uv);
        setIon(ion);
        setAutoMode(autoMode);
        setRSMode(RSMode);
        setSleepMode(sleepMode);
        setSpeed(speed);
        setTimer(timer);
        setPM25(PM25);
        setTemperature(temperature);
        setHumidity(humidity);
        setFilterTime(filterTime);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        builder.append(super.toString());
        builder.append(", on:");
        builder.append(isOn());
        builder.append(", uv:");
        builder.append(isUv());
        builder.append(", ion:");
        builder.append(isIon());
        builder.append(", autoMode:");
        builder.append(isAutoMode());
        builder.append(", RSMode:");
        builder.append(isRSMode());
        builder.append(", sleepMode:");
        builder.append(isSleepMode());
        builder.append(", PM25:");
        builder.append(getPM25());
        builder.append(", temperature:");
        builder.append(getTemperature());
        builder.append(", humidity:");
        builder.append(getHumidity());
        builder.append(", speed:");
        builder.append(getSpeed());
        builder.append(", timer:");
        builder.append(getTimer());
        builder.append(", filterTime:");
        builder.append(getFilterTime());
        builder.append(')');

        return builder.toString();
    }

    @Override
    public void defaultState(String mask) {

    }


    /**
     * 返回设备状态信息
     * @return byte
     */
    @Override
    public byte[] writeState() {
        // Fixed 14-byte layout that readState reads back in the same order: bytes 0-5 are flags (1
        // or 0), 6-7 are PM2.5 big-endian, 8 is temperature + 20, 9-11 are humidity, speed and
        // timer, and 12-13 are filter time big-endian.
        byte[] state = new byte[14];
        state[0]  = (byte)(isOn() ? 0x01 : 0x00); // 电源
        state[1]  = (byte)(isUv() ? 0x01 : 0x00); // 紫外线
        state[2]  = (byte)(isIon() ? 0x01 : 0x00); // 离子
        state[3]  = (byte)(isAutoMode() ? 0x01 : 0x00); // 自动模式
        state[4]  = (byte)(isRSMode() ? 0x01 : 0x00); // RS模式
        state[5]  = (byte)(isSleepMode() ? 0x01 : 0x00); // 睡眠模式

        int var = 0;
        var = getPM25();
        // Only the low 16 bits are kept. For example, PM2.5 300 is written as 0x01, 0x2C, and
        // 65536 is written as 0x00, 0x00.
        state[6]  = (byte)(var >>> 8 & 0xFF); // PM25 hight 8 bit
        state[7]  = (byte)(var & 0xFF);
        // The offset lets negative temperatures fit in the byte: -5 is stored as 15 and 30 as 50.
        // readState reads the byte as signed, so only temperatures from -148 to 107 come back
        // unchanged.
        state[8]  = (byte)(getTemperature() + 20); // temperature, offset by 20
        // Humidity, speed and timer each keep only their low 8 bits. readState reads them as
        // signed bytes, so only 0..127 comes back unchanged; 200 would come back as -56.
        state[9]  = (byte)(getHumidity()); // humidity
        state[10] = (byte)(getSpeed()); // speed
        state[11] = (byte)(getTimer()); // timer

        var = getFilterTime();
        // Same big-endian 16-bit split as PM2.5; for example, 1000 is written as 0x03, 0xE8.
        state[12] = (byte)(var >>> 8 & 0xFF); // filter time hight 8 bit
        state[13] = (byte)(var & 0xFF);
        return state;
    }

    /**
     * 解析设备状态信息
     * @param bytes byte[]
     * @return this
     */
    @Override
    public SKGAirPurifierDevice readState(byte[] bytes) {
        // Expects at least 14 bytes starting at index 0. A shorter array throws
        // ArrayIndexOutOfBoundsException partway through, after some fields have already been
        // overwritten. Any nonzero flag byte reads as true.
        int offset = 0;

        // On Status
        if (bytes[offset] == 0x00) {
            setOn(false);
        } else {
            setOn(true);
        }

        // UV Status
        if (bytes[offset+1] == 0x00) {
            setUv(false);
        } else {
            setUv(true);
        }

        // Ion Status
        if (bytes[offset+2] == 0x00) {
            setIon(false);
        } else {
            setIon(true);
        }

        // AutoMode
        if (bytes[offset+3] == 0x00) {
            setAutoMode(false);
        } else {
            setAutoMode(true);
        }

        // RSMode
        if (bytes[offset+4] == 0x00) {
            setRSMode(false);
        } else {
            setRSMode(true);
        }

        // Sleep Mode
        if (bytes[offset+5] == 0x00) {
            setSleepMode(false);
        } else {
            setSleepMode(true);
        }

        // PM25
        setPM25(((bytes[offset+6] & 0xFF) << 8) | (bytes[offset+7] & 0xFF));

        // Temperature
        setTemperature(bytes[offset+8] - 20);

        // Humidity
        setHumidity(bytes[offset+9]);

        // Speed
        setSpeed(bytes[offset+10]);

        // Timer
        setTimer(bytes[offset+11]);

        // Filter Time
        setFilterTime(((bytes[offset+12] & 0xFF) << 8) | (bytes[offset+13] & 0xFF));

        return this;
    }

    /**
     * 根据传入的状态号生成mask
     * @param items 状态序号
     * @return byte[]
     */
    @Override
    public byte[] writeMask(List<Integer> items) {
        // The mask has one byte per flag (state bytes 0-5). A null or empty list selects all six
        // flags.
        byte[] mask = new byte[6];

        if (items == null || items.size() == 0) {
            // all item is "0xFF"
            for (int i = 0; i < mask.length; i++) {
                mask[i] = (byte)0xFF;
            }
        } else {
            for (Integer item : items) {
                // Items above 5 are skipped. A negative item throws
                // ArrayIndexOutOfBoundsException, and a null item throws NullPointerException when
                // it is unboxed.
                if (item <= 5) {
                    mask[item] = (byte)0xFF;
                }
            }
        }

        return mask;
    }

    /**
     * 根据mask[]的内容输出状态号
     * @param mask byte[]
     * @return List
     */
    @Override
    public List<Integer> readMask(byte[] mask) throws IOException {
        // Only a mask of exactly 6 bytes is accepted. Only bytes equal to 0xFF count as selected;
        // any other value, such as 0x01, is treated as not selected.
        if (mask == null || mask.length != 6) {
            throw new IOException("Parameter illeagal");
        }

        List<Integer> stateItems = new ArrayList<Integer>();
        for (int i = 0; i < mask.length; i++) {
            if (mask[i] == (byte)0xFF) {
                stateItems.add(i);
            }
        }

        return stateItems;
    }

    /**
     * Merges the current state with the given state: bits set in the mask come
     * from the current state, the others from the given state.
     * @param mask mask
     * @param state state
     * @return merged state
     */
    @Override
    public byte[] generateState(byte[] mask, byte[] state) throws IOException{
        // The starting point is this device's current state. If either argument is null, that
        // state is returned unmerged.
        byte[] newState = writeState();
        if (mask == null || state == null) {
            return newState;
        }

        // The state must be exactly 14 bytes, the length writeState produces.
        if (mask.length != 6 || newState.length != state.length) {
            throw new IOException("Parameter illeagal");
        }

        // Only bytes 0-5 are merged, so bytes 6-13 always come from the current state. Where a
        // mask byte is 0xFF the current byte is kept, and where it is 0x00 the byte from state is
        // taken.
        for (int i = 0; i < mask.length; i++) {
            newState[i] = (byte)((newState[i] & mask[i]) | (~mask[i] & state[i]));
        }

        return newState;
    }
}
