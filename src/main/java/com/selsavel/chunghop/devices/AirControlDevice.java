/*
 * Holds the state of an air conditioner remote and converts it to and from six-byte frames.
 * readState decodes a received frame, setCMDData changes the state for one button command, and
 * writeState packs the current fields into the frame to send. Temperature is kept as an offset
 * from 16 and is exposed in degrees through getTemperature and setTemperature. setCMDData must run
 * before writeState for the frame to carry a new command, since writeState only copies fields.
 */
package com.selsavel.chunghop.devices;

import android.util.Log;

import com.selsavel.chunghop.global.AppSets;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;
import com.xm.codetection.util.Util;

import java.io.IOException;

public class AirControlDevice extends CommonDevice{
    /**
     * Each constant's value is the command number written into byte 3 of the frame.
     */
    public enum CMDCONTROL {
        CMDCONTROLONOFF(0x0d),//开关
        CMDCONTROLTEMPUP(0x0c),//温度加
        CMDCONTROLTEMPDOWN(0x0a),//温度减
        CMDCONTROLWINDPOWER(0x0b),//风力
        CMDCONTROLMODE(0x09),//模式
        CMDCONTROLAUTOSWING(0x07),//自动扫风
        CMDCONTROLMANUALSWING(0x06);//手动扫风

        CMDCONTROL(int value) {
            this.value = value;
        }

        /**
         * @return the value
         */
        public int getValue() {
            return value;
        }

        private final int value;
    }

    private static final long serialVersionUID = 4256611276733397149L;

    private byte cmdHead;//数据头
    private byte cmdNum;//命令编号
    private byte cmdCodeH;//编码 高8位
    private byte cmdCodeL;//编码 低8位
    private byte airCodeH;//编码 高8位
    private byte airCodeL;//编码 低8位

    private boolean on;//开关
    /**
     * Stored as degrees minus 16 and packed into four bits of the frame.
     */
    private byte temperature;//温度
    private byte mode;//模式，0-4
    private byte manualSwingLevel;//手动扫风档位
    private boolean autoSwing;//自动摆风
    private byte windyLevel;//风力大小，0-3
    private boolean showOff;
    private boolean dismissWindDirection;//不显示风向
    private boolean dismissTemperature;//不显示温度
    private boolean dismissMode;//不显示模式
    private boolean dismissWindLevel;//不显示风力

    public AirControlDevice() {
        super();
        setType(AppSets.AirControlDType);
    }

    @Override
    public Device readState(byte[] state) throws IOException {
        // The head byte is kept whatever the frame length; frames that are not six bytes change
        // nothing else.
        cmdHead = state[0];
        // In a frame with any head other than 0x56, the code high byte is at index 1, the low byte
        // at 2 and the command number at 3, followed by two packed state bytes. For example, byte
        // 4 = 0x5A gives temperature 5 (21 degrees), on, and mode 2.
        if (state.length == 6&&state[0]!=0x56) {
            airCodeH = state[1];
            airCodeL = state[2];
            cmdNum = state[3];
            temperature = (byte) ((state[4] & 0xF0) >> 4);
            on = (state[4] & 0x08) >> 3 == 1;
            mode = (byte) (state[4]&0x07);
            // In byte 5, bits 3-4 hold the manual swing level, bit 2 holds auto swing and bits 0-1
            // hold the wind level.
            manualSwingLevel = (byte) ((state[5]&0x18)>>3);
            autoSwing=(state[5]&0x04)>>2==1;
            windyLevel=(byte) (state[5]&0x03);
        }
        // In a frame with head 0x56, the code bytes are swapped (low at 1, high at 2) and there is
        // no command number. The state bytes move up to indexes 3 and 4, and byte 5 carries the
        // show-off and hide flags.
        if(state.length==6&&state[0]==0x56){
            airCodeH = state[2];
            airCodeL = state[1];
            temperature = (byte) ((state[3] & 0xF0) >> 4);
            on = (state[3] & 0x08) >> 3 == 1;
            mode = (byte) (state[3]&0x07);
            manualSwingLevel = (byte) ((state[4]&0x18)>>3);
            autoSwing=(state[4]&0x04)>>2==1;
            windyLevel=(byte) (state[4]&0x03);
            showOff=(state[5]&0x01)==1;
            dismissWindDirection=(state[5]&0x02)>>1==1;
            dismissTemperature=(state[5]&0x04)>>2==1;
            dismissMode=(state[5]&0x08)>>3==1;
            dismissWindLevel=( (state[5]&0x16)>>4 )==1;
        }
        Util.logSE("REC:" + Util.bytesToHexString(state));
        return this;
    }

    @Override
    public byte[] writeState() throws IOException {
        // Always six bytes, with the code high byte at 1 and the low byte at 2, whatever the head
        // value.
        byte[] values = new byte[6];
        values[0]=cmdHead;
        values[1] = cmdCodeH;
        values[2] = cmdCodeL;
        values[3] = cmdNum;
        // Puts temperature in the high nibble, on at bit 3 and mode in the low bits; for example,
        // temperature 5, on, and mode 2 give 80 + 8 + 2 = 0x5A.
        values[4] = (byte) (((temperature & 0xFF) << 4) + ((on ? 1 : 0) << 3) + (mode));
        // Uses the same layout that readState decodes: swing level shifted left by 3, auto swing
        // at bit 2 and wind level in bits 0-1.
        values[5] = (byte) ((manualSwingLevel<<3) + ((autoSwing ? 1 : 0) << 2) + (windyLevel));
        Util.logSE("WRI:"+ Util.bytesToHexString(values));
        return values;
    }

    final int MAX_TEMPERATURE = 14;//温度区间(16-30度)
    final int MIN_TEMPERATURE = 0;
    public int delayTime = 0;

    /**
     * 设置设备命令
     */
    public synchronized AirControlDevice setCMDData(int codeH, int codeL, CMDCONTROL code, boolean onlyOne) {
        // The head is 0x78 when onlyOne is set and 0x56 otherwise. The command codes are also
        // stored as the air codes so setDefaultCodeCMDData can repeat them.
        cmdHead = (byte) (onlyOne ? 0x78 : 0x56);
        cmdCodeH = (byte) codeH;
        cmdCodeL = (byte) codeL;
        airCodeH=cmdCodeH;
        airCodeL=cmdCodeL;
        cmdNum = (byte) code.getValue();
        // Only the fields tied to the command change; all others keep their last values for
        // writeState.
        switch (code) {
            case CMDCONTROLTEMPUP:// 加
                System.out.println("温度加前：" + temperature + "; Current:"
                        + Thread.currentThread());
                // A negative value is reset to 0, values below 14 go up by one and 14 stays 14;
                // for example, 13 becomes 14 (30 degrees).
                if (temperature < 0) {
                    temperature = 0;
                } else if (temperature < MAX_TEMPERATURE) {
                    temperature++;
                } else {
                    temperature = MAX_TEMPERATURE;
                }
                System.out.println("温度加后：" + temperature + "; Current:"
                        + Thread.currentThread());

                break;
            case CMDCONTROLTEMPDOWN:// 减
                System.out.println("温度减前：" + temperature + "; Current:"
                        + Thread.currentThread());

                // Values above 14 fall back to 14, values above 0 go down by one and 0 stays 0.
                if (temperature > MAX_TEMPERATURE) {
                    temperature = MAX_TEMPERATURE;
                } else if (temperature > MIN_TEMPERATURE) {
                    temperature--;
                } else {
                    temperature = MIN_TEMPERATURE;
                }
                System.out.println("温度减后：" + temperature + "; Current:"
                        + Thread.currentThread());
                break;
            case CMDCONTROLWINDPOWER:
                // Cycles the level through 0 to 3, so level 3 wraps to 0. Mode 2 then forces level
                // 1, and mode 3 lifts level 0 to 1.
                windyLevel= (byte) ((windyLevel+1)%4);
                if(mode==2)//模式2固定1级风
                    setWindyLevel(1);
                else if(mode==3&&windyLevel<=0)//模式3风力至少1级
                    windyLevel=1;
                break;

            case CMDCONTROLONOFF:
                on = !on;
                Log.i("jxm", "设置设备状态：" + on);
                break;
            case CMDCONTROLMODE:
                // Cycles the mode through 0 to 4, so mode 4 wraps to 0, and applies the same wind
                // rules for modes 2 and 3.
                mode=(byte) ((mode+1)%5);
                if(mode==2)//模式2固定1级风
                    windyLevel=1;
                else if(mode==3&&windyLevel<=0)//模式3风力至少1级
                    windyLevel=1;
                break;
            case CMDCONTROLMANUALSWING:
                // While auto swing is on, the first press only switches it off; later presses step
                // the manual level through 0 to 3.
                if(autoSwing)
                    autoSwing=false;
                else
                    manualSwingLevel=(byte) ((manualSwingLevel+1)%4);
                break;
            case CMDCONTROLAUTOSWING:
                autoSwing=!autoSwing;
                break;
        }


        return this;
    }

    public AirControlDevice setDefaultCodeCMDData(CMDCONTROL code, boolean onlyOne) {
        // Reuses the codes from the last readState or setCMDData call; they stay 0 until one of
        // those runs.
        setCMDData(airCodeH, airCodeL, code, onlyOne);
        return this;
    }

    public byte getAirCodeH() {
        return airCodeH;
    }

    public void setAirCodeH(byte airCodeH) {
        this.airCodeH = airCodeH;
    }

    public byte getAirCodeL() {
        return airCodeL;
    }

    public void setAirCodeL(byte airCodeL) {
        this.airCodeL = airCodeL;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getManualSwingLevel() {
        return manualSwingLevel;
    }

    public void setManualSwingLevel(byte manualSwingLevel) {
        this.manualSwingLevel = manualSwingLevel;
    }

    public boolean isAutoSwing() {
        return autoSwing;
    }

    public void setAutoSwing(boolean autoSwing) {
        this.autoSwing = autoSwing;
    }

    public boolean isShowOff() {
        return showOff;
    }

    public void setShowOff(boolean showOff) {
        this.showOff = showOff;
    }

    public boolean isDismissWindDirection() {
        return dismissWindDirection;
    }

    public void setDismissWindDirection(boolean dismissWindDirection) {
        this.dismissWindDirection = dismissWindDirection;
    }

    public boolean isDismissTemperature() {
        return dismissTemperature;
    }

    public void setDismissTemperature(boolean dismissTemperature) {
        this.dismissTemperature = dismissTemperature;
    }

    public boolean isDismissMode() {
        return dismissMode;
    }

    public void setDismissMode(boolean dismissMode) {
        this.dismissMode = dismissMode;
    }

    public boolean isDismissWindLevel() {
        return dismissWindLevel;
    }

    public void setDismissWindLevel(boolean dismissWindLevel) {
        this.dismissWindLevel = dismissWindLevel;
    }

    public byte getCmdHead() {
        return cmdHead;
    }

    public void setCmdHead(byte cmdHead) {
        this.cmdHead = cmdHead;
    }

    public byte getCmdNum() {
        return cmdNum;
    }

    public void setCmdNum(byte cmdNum) {
        this.cmdNum = cmdNum;
    }

    public byte getCmdCodeH() {
        return cmdCodeH;
    }

    public void setCmdCodeH(byte cmdCodeH) {
        this.cmdCodeH = cmdCodeH;
    }

    public byte getCmdCodeL() {
        return cmdCodeL;
    }

    public void setCmdCodeL(int cmdCodeL) {
        this.cmdCodeL = (byte) cmdCodeL;
    }

    public void setWindyLevel(int level){
        this.windyLevel= (byte) level;
    }

    public byte getWindyLevel(){
        return  windyLevel;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public synchronized byte getTemperature() {
        // Adds 16 to the stored offset; for example, 5 gives 21.
        return (byte) (temperature + 16);
    }

    public synchronized void setTemperature(int temperature) {
        // Subtracts 16, so 26 is stored as 10. Values below 16 give a negative offset, which a
        // later temperature-up resets to 0.
        this.temperature = (byte) (temperature - 16);
    }

}
