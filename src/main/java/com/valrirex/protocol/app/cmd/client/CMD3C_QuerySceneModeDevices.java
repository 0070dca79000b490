/*
 * Reuses the sceneid-only encoding of CMD30_DelScene under command byte 0x3C, overwriting the 0x30
 * that super() sets.
 */
package com.valrirex.protocol.app.cmd.client;

public class CMD3C_QuerySceneModeDevices extends CMD30_DelScene {

    public static final byte Command = 0x3C;

    public CMD3C_QuerySceneModeDevices() {
        super();
        CMDByte = Command;
    }

    public CMD3C_QuerySceneModeDevices(String p_sceneid) {
        super();
        CMDByte = Command;
        this.setSceneid(p_sceneid);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
