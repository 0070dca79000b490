/*
 * Turns framed byte packets into command objects and command objects back into framed packets. A
 * packet has a two-byte header, a version byte, a four-byte length, a two-byte serial number with
 * the low byte first, a four-byte checksum, a raw command byte at index 13 and then an encoded
 * body. Each parse entry point first runs isValidPacket (length, header, checksum). It then
 * decodes the body, picks a command class by the command byte, fills it with fromBytes and stamps
 * it with version and serial number. buildPacket writes the same layout in reverse, with the
 * checksum last, and getInstance hands out one shared parser.
 */
package com.valrirex.protocol.app.cmd;

import com.valrirex.protocol.app.cmd.client.CMD00_ConnectRequet;
import com.valrirex.protocol.app.cmd.client.CMD02_Login;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD06_QueryDeviceStatus;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD0A_Register;
import com.valrirex.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.valrirex.protocol.app.cmd.client.CMD0E_AddSlaveDevice;
import com.valrirex.protocol.app.cmd.client.CMD10_DelDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.app.cmd.client.CMD14_ModifyUserInfo;
import com.valrirex.protocol.app.cmd.client.CMD16_QueryUserInfo;
import com.valrirex.protocol.app.cmd.client.CMD18_AddTimerTask;
import com.valrirex.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.valrirex.protocol.app.cmd.client.CMD22_DelTimer;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD26_AddNormalDevice;
import com.valrirex.protocol.app.cmd.client.CMD28_DelNormalDevice;
import com.valrirex.protocol.app.cmd.client.CMD2A_SortNormalDevice;
import com.valrirex.protocol.app.cmd.client.CMD2C_QueryNormalDevice;
import com.valrirex.protocol.app.cmd.client.CMD2E_AddScene;
import com.valrirex.protocol.app.cmd.client.CMD30_DelScene;
import com.valrirex.protocol.app.cmd.client.CMD32_ModifyScene;
import com.valrirex.protocol.app.cmd.client.CMD34_QuerySceneList;
import com.valrirex.protocol.app.cmd.client.CMD36_AddSceneDevice;
import com.valrirex.protocol.app.cmd.client.CMD38_DelSceneDevice;
import com.valrirex.protocol.app.cmd.client.CMD3A_ModifySceneDevice;
import com.valrirex.protocol.app.cmd.client.CMD3C_QuerySceneModeDevices;
import com.valrirex.protocol.app.cmd.client.CMD50_Logout;
import com.valrirex.protocol.app.cmd.client.CMD53_JumpSucc;
import com.valrirex.protocol.app.cmd.client.CMD54_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD56_QueryDeviceStatus;
import com.valrirex.protocol.app.cmd.client.CMD58_ChangePwd;
import com.valrirex.protocol.app.cmd.client.CMD60_ForgetPwd;
import com.valrirex.protocol.app.cmd.client.CMD62_ForgetPassWithVerifySetup1;
import com.valrirex.protocol.app.cmd.client.CMD64_ForgetPassWithVerifySetup2;
import com.valrirex.protocol.app.cmd.client.CMD66_CheckUsername;
import com.valrirex.protocol.app.cmd.client.CMD68_RegisterWithVerifySetup1;
import com.valrirex.protocol.app.cmd.client.CMD6A_RegisterWithVerifySetup2;
import com.valrirex.protocol.app.cmd.client.CMD6C_ControlIRDeviceMode;
import com.valrirex.protocol.app.cmd.client.CMD6F_IRBingSetup2;
import com.valrirex.protocol.app.cmd.client.CMD71_VerifyCode;
import com.valrirex.protocol.app.cmd.client.CMD73_SetParameter;
import com.valrirex.protocol.app.cmd.client.CMD75_AddGroup;
import com.valrirex.protocol.app.cmd.client.CMD77_DelGroup;
import com.valrirex.protocol.app.cmd.client.CMD79_ModifyGroup;
import com.valrirex.protocol.app.cmd.client.CMD7B_GetAllGroupInfo;
import com.valrirex.protocol.app.cmd.client.CMD7D_AddDevice2Group;
import com.valrirex.protocol.app.cmd.client.CMD7F_DelDeviceFromGroup;
import com.valrirex.protocol.app.cmd.client.CMD81_ModifyGroupDevices;
import com.valrirex.protocol.app.cmd.client.CMD83_QueryGroupDevices;
import com.valrirex.protocol.app.cmd.client.CMD85_AddGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD87_DelGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD89_ModifyGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD8B_QueryGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD8D_ControlGroupDevice;
import com.valrirex.protocol.app.cmd.client.CMD8F_QueryListCount;
import com.valrirex.protocol.app.cmd.client.CMD91_QuerySubList;
import com.valrirex.protocol.app.cmd.client.CMD93_SetTriggerParameter;
import com.valrirex.protocol.app.cmd.client.CMD95_QueryTrigger;
import com.valrirex.protocol.app.cmd.client.CMD97_QueryHistoryRecord;
import com.valrirex.protocol.app.cmd.client.CMD99_SetCity;
import com.valrirex.protocol.app.cmd.client.CMD9B_QueryCityEnv;
import com.valrirex.protocol.app.cmd.client.CMDFC_IdleSucc;
import com.valrirex.protocol.app.cmd.client.CMDFE_Idle;
import com.valrirex.protocol.app.cmd.server.CMD01_ServerLoginPermit;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD07_ServerRespondDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD0B_ServerRegisterResult;
import com.valrirex.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD0F_ServerAddSlaveDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD11_ServerDelDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD15_ServerModifyUserResult;
import com.valrirex.protocol.app.cmd.server.CMD17_ServerQueryUserResult;
import com.valrirex.protocol.app.cmd.server.CMD19_ServerAddTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD27_ServerAddNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD29_ServerDelNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD2B_ServerSortNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD2D_ServerQueryNormalDevices;
import com.valrirex.protocol.app.cmd.server.CMD2F_ServerAddSceneResult;
import com.valrirex.protocol.app.cmd.server.CMD31_ServerDelSceneResult;
import com.valrirex.protocol.app.cmd.server.CMD33_ServerModifySceneResult;
import com.valrirex.protocol.app.cmd.server.CMD35_ServerQuerySceneListResult;
import com.valrirex.protocol.app.cmd.server.CMD37_ServerAddSceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD39_ServerDelSceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD3B_ServerModifySceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD3D_ServerQuerySceneModeDevicesResult;
import com.valrirex.protocol.app.cmd.server.CMD51_ServerLogout;
import com.valrirex.protocol.app.cmd.server.CMD52_ServerJump;
import com.valrirex.protocol.app.cmd.server.CMD55_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD57_ServerQueryDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD59_ServerChangePwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD61_ServerForgetPwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD63_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD65_ServerForgetPassSucc;
import com.valrirex.protocol.app.cmd.server.CMD67_ServerCheckUsernameAvailable;
import com.valrirex.protocol.app.cmd.server.CMD69_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD6B_ServerRegisterSucc;
import com.valrirex.protocol.app.cmd.server.CMD6D_ServerRespIRMode;
import com.valrirex.protocol.app.cmd.server.CMD6E_ServerIRBindSetup1;
import com.valrirex.protocol.app.cmd.server.CMD70_ServerBingSucc;
import com.valrirex.protocol.app.cmd.server.CMD72_ServerVerifyCodeSucc;
import com.valrirex.protocol.app.cmd.server.CMD74_ServerReturnParameter;
import com.valrirex.protocol.app.cmd.server.CMD76_ServerAddGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD78_ServerDelGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD7A_ServerModifyGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD7C_ServerReturnAllGroupInfo;
import com.valrirex.protocol.app.cmd.server.CMD7E_ServerAddDevice2GroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD80_ServerDelDeviceFromGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD82_ServerModifyGroupDevicesSucc;
import com.valrirex.protocol.app.cmd.server.CMD84_ServerRetrunGroupDevices;
import com.valrirex.protocol.app.cmd.server.CMD86_ServerAddGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD88_ServerDelGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8A_ServerModifyGroupTImerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8C_ServerReturnGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD8E_ServerControlGroupDeviceSucc;
import com.valrirex.protocol.app.cmd.server.CMD90_ServerRetrunListCount;
import com.valrirex.protocol.app.cmd.server.CMD92_ServerRetrunSubList;
import com.valrirex.protocol.app.cmd.server.CMD94_ServerSetTriggerSucc;
import com.valrirex.protocol.app.cmd.server.CMD96_ServerReturnTriggerList;
import com.valrirex.protocol.app.cmd.server.CMD98_ServerReturnHistoryRecord;
import com.valrirex.protocol.app.cmd.server.CMD9A_ServerSetCitySucc;
import com.valrirex.protocol.app.cmd.server.CMD9C_ServerReturnCityEnv;
import com.valrirex.protocol.app.cmd.server.CMDFB_ServerIdle;
import com.valrirex.protocol.app.cmd.server.CMDFD_ServerIdleSucc;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.checksum.ChecksumAlgorithm;
import com.valrirex.protocol.common.checksum.Md5Checksum;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

/**
 * The type Command parser.
 * 命令解析类
 */
public final class CommandParser {

    /**
     * Shared parser, created on the first getInstance call and kept for the life of the class. It
     * stays null until that call. Parsers built with the public constructor are separate objects
     * and never become this one.
     */
    private static CommandParser instance = null;

    /**
     * The Checksum.
     */
    private ChecksumAlgorithm checksumAlgorithm;


    /**
     * Instantiates a new Command parser.
     * 构造函数
     */
    public CommandParser() {
        // Every parser, including the shared one, uses Md5Checksum. writeChecksum and
        // verifyChecksum both use this object, so built packets are checked with the same
        // algorithm that produced them.
        this.checksumAlgorithm = new Md5Checksum();
    }

    /**
     * Gets default instance.
     * 获取默认实例
     *
     * @return the default instance 默认实例
     */
    public static synchronized CommandParser getInstance() {
        // getInstance is synchronized, so two threads making the first call cannot both see null
        // here and end up holding different shared parsers.
        if (instance == null) {
            instance = new CommandParser();
        }
        return instance;
    }

    /**
     * Parses a packet into a client or server command.
     * 解析数据包（客户端及服务器命令）
     *
     * @param bys 数据包
     * @return the command, or null if the packet is invalid
     */
    public final Command parse(byte[] bys) throws Exception {
        Command cmd = null;
        // Unlike parseClientCommand and parseServerCommand, this method does not throw when a
        // packet fails isValidPacket; it returns null. The only record of why is what
        // isValidPacket logged, so callers have to test the result for null before using it.
        if (!isValidPacket(bys)) {
            return cmd;
        }
        // The version byte is taken as it sits at index 2. It is given back to the command through
        // setVerAndSerNum at the end, so the object carries the version of the packet it came
        // from.
        byte protocolVer = bys[2];
        // The serial number is read from the raw header at indexes 7 and 8, before and apart from
        // the body decoding below.
        short serialNo = readSerialNumber(bys);
        // The payload handed to fromBytes always starts with the command byte from index 13, which
        // is never decoded. buildPacket likewise encodes only what follows the first byte of
        // toBytes, so the two sides agree on this byte.
        byte[] payload = new byte[1];
        payload[0] = bys[13];
        // A packet of exactly 14 bytes has no body, so the payload stays a single command byte.
        // isValidPacket has already rejected anything shorter.
        if (bys.length > 14) {
            // Everything after index 13 is the body, and it goes through ByteUtils.decode before
            // being joined behind the command byte. For a 20-byte packet the body is bytes 14 to
            // 19, six bytes before decoding, and fromBytes only ever sees the decoded form.
            byte[] body = ByteUtils.subBytes(bys, 14, bys.length - 14);
            body = ByteUtils.decode(body);
            payload = ByteUtils.concat(payload, body);
        }
        // This switch takes classes from both cmd.client and cmd.server, so it can read traffic in
        // either direction. The package decides which side a class belongs to, not the parity of
        // its code. Up to 0x6F client classes mostly sit on even codes and server classes on odd
        // ones. From 0x70 to 0x9C this is reversed: client classes sit on 0x71, 0x73 and so on,
        // and server classes on 0x70, 0x72 and so on.
        switch(payload[0]){
            // Each case builds a fresh command object and lets its fromBytes read the whole
            // payload, command byte included.
            case 0x00: cmd = (new CMD00_ConnectRequet()).fromBytes(payload);break;
            case 0x01: cmd = (new CMD01_ServerLoginPermit()).fromBytes(payload);break;
            case 0x02: cmd = (new CMD02_Login()).fromBytes(payload);break;
            case 0x03: cmd = (new CMD03_ServerLoginRespond()).fromBytes(payload);break;
            case 0x04: cmd = (new CMD04_GetAllDeviceList()).fromBytes(payload);break;
            case 0x05: cmd = (new CMD05_ServerRespondAllDeviceList()).fromBytes(payload);break;
            case 0x06: cmd = (new CMD06_QueryDeviceStatus()).fromBytes(payload);break;
            case 0x07: cmd = (new CMD07_ServerRespondDeviceStatus()).fromBytes(payload);break;
            case 0x08: cmd = (new CMD08_ControlDevice()).fromBytes(payload);break;
            case 0x09: cmd = (new CMD09_ServerControlResult()).fromBytes(payload);break;
            case 0x0A: cmd = (new CMD0A_Register()).fromBytes(payload);break;
            case 0x0B: cmd = (new CMD0B_ServerRegisterResult()).fromBytes(payload);break;
            case 0x0C: cmd = (new CMD0C_AddMasterDevice()).fromBytes(payload);break;
            case 0x0D: cmd = (new CMD0D_ServerAddMasterDeviceResult()).fromBytes(payload);break;
            case 0x0E: cmd = (new CMD0E_AddSlaveDevice()).fromBytes(payload);break;
            case 0x0F: cmd = (new CMD0F_ServerAddSlaveDeviceResult()).fromBytes(payload);break;
            case 0x10: cmd = (new CMD10_DelDevice()).fromBytes(payload);break;
            case 0x11: cmd = (new CMD11_ServerDelDeviceResult()).fromBytes(payload);break;
            case 0x12: cmd = (new CMD12_ModifyDevice()).fromBytes(payload);break;
            case 0x13: cmd = (new CMD13_ServerModifyDeviceResult()).fromBytes(payload);break;
            case 0x14: cmd = (new CMD14_ModifyUserInfo()).fromBytes(payload);break;
            case 0x15: cmd = (new CMD15_ServerModifyUserResult()).fromBytes(payload);break;
            case 0x16: cmd = (new CMD16_QueryUserInfo()).fromBytes(payload);break;
            case 0x17: cmd = (new CMD17_ServerQueryUserResult()).fromBytes(payload);break;
            case 0x18: cmd = (new CMD18_AddTimerTask()).fromBytes(payload);break;
            case 0x19: cmd = (new CMD19_ServerAddTimerResult()).fromBytes(payload);break;
            case 0x20: cmd = (new CMD20_ModifyTimer()).fromBytes(payload);break;
            case 0x21: cmd = (new CMD21_ServerModifyTimerResult()).fromBytes(payload);break;
            case 0x22: cmd = (new CMD22_DelTimer()).fromBytes(payload);break;
            case 0x23: cmd = (new CMD23_ServerDelTimerResult()).fromBytes(payload);break;
            case 0x24: cmd = (new CMD24_QueryTimer()).fromBytes(payload);break;
            case 0x25: cmd = (new CMD25_ServerQueryTimerResult()).fromBytes(payload);break;
            case 0x26: cmd = (new CMD26_AddNormalDevice()).fromBytes(payload);break;
            case 0x27: cmd = (new CMD27_ServerAddNormalDeviceResult()).fromBytes(payload);break;
            case 0x28: cmd = (new CMD28_DelNormalDevice()).fromBytes(payload);break;
            case 0x29: cmd = (new CMD29_ServerDelNormalDeviceResult()).fromBytes(payload);break;
            case 0x2A: cmd = (new CMD2A_SortNormalDevice()).fromBytes(payload);break;
            case 0x2B: cmd = (new CMD2B_ServerSortNormalDeviceResult()).fromBytes(payload);break;
            case 0x2C: cmd = (new CMD2C_QueryNormalDevice()).fromBytes(payload);break;
            case 0x2D: cmd = (new CMD2D_ServerQueryNormalDevices()).fromBytes(payload);break;
            case 0x2E: cmd = (new CMD2E_AddScene()).fromBytes(payload);break;
            case 0x2F: cmd = (new CMD2F_ServerAddSceneResult()).fromBytes(payload);break;
            case 0x30: cmd = (new CMD30_DelScene()).fromBytes(payload);break;
            case 0x31: cmd = (new CMD31_ServerDelSceneResult()).fromBytes(payload);break;
            case 0x32: cmd = (new CMD32_ModifyScene()).fromBytes(payload);break;
            case 0x33: cmd = (new CMD33_ServerModifySceneResult()).fromBytes(payload);break;
            case 0x34: cmd = (new CMD34_QuerySceneList()).fromBytes(payload);break;
            case 0x35: cmd = (new CMD35_ServerQuerySceneListResult()).fromBytes(payload);break;
            case 0x36: cmd = (new CMD36_AddSceneDevice()).fromBytes(payload);break;
            case 0x37: cmd = (new CMD37_ServerAddSceneDeviceResult()).fromBytes(payload);break;
            case 0x38: cmd = (new CMD38_DelSceneDevice()).fromBytes(payload);break;
            case 0x39: cmd = (new CMD39_ServerDelSceneDeviceResult()).fromBytes(payload);break;
            case 0x3A: cmd = (new CMD3A_ModifySceneDevice()).fromBytes(payload);break;
            case 0x3B: cmd = (new CMD3B_ServerModifySceneDeviceResult()).fromBytes(payload);break;
            case 0x3C: cmd = (new CMD3C_QuerySceneModeDevices()).fromBytes(payload);break;
            case 0x3D: cmd = (new CMD3D_ServerQuerySceneModeDevicesResult()).fromBytes(payload);break;
            case 0x50: cmd = (new CMD50_Logout()).fromBytes(payload);break;
            case 0x51: cmd = (new CMD51_ServerLogout()).fromBytes(payload);break;
            case 0x52: cmd = (new CMD52_ServerJump()).fromBytes(payload);break;
            case 0x53: cmd = (new CMD53_JumpSucc()).fromBytes(payload);break;
            case 0x54: cmd = (new CMD54_ControlDevice()).fromBytes(payload);break;
            case 0x55: cmd = (new CMD55_ServerControlResult()).fromBytes(payload);break;
            case 0x56: cmd = (new CMD56_QueryDeviceStatus()).fromBytes(payload);break;
            case 0x57: cmd = (new CMD57_ServerQueryDeviceStatus()).fromBytes(payload);break;
            // This switch has no case for 0x58 or 0x60, nor one for 0x8F further down, although
            // parseClientCommand maps all three. Packets with those codes reach the default branch
            // here.
            case 0x59: cmd = (new CMD59_ServerChangePwdResponse()).fromBytes(payload);break;
            case 0x61: cmd = (new CMD61_ServerForgetPwdResponse()).fromBytes(payload);break;
            case 0x62: cmd = (new CMD62_ForgetPassWithVerifySetup1()).fromBytes(payload);break;
            case 0x63: cmd = (new CMD63_ServerReturnValidateCode()).fromBytes(payload);break;
            case 0x64: cmd = (new CMD64_ForgetPassWithVerifySetup2()).fromBytes(payload);break;
            case 0x65: cmd = (new CMD65_ServerForgetPassSucc()).fromBytes(payload);break;
            case 0x66: cmd = (new CMD66_CheckUsername()).fromBytes(payload);break;
            case 0x67: cmd = (new CMD67_ServerCheckUsernameAvailable()).fromBytes(payload);break;
            case 0x68: cmd = (new CMD68_RegisterWithVerifySetup1()).fromBytes(payload);break;
            case 0x69: cmd = (new CMD69_ServerReturnValidateCode()).fromBytes(payload);break;
            case 0x6a: cmd = (new CMD6A_RegisterWithVerifySetup2()).fromBytes(payload);break;
            case 0x6b: cmd = (new CMD6B_ServerRegisterSucc()).fromBytes(payload);break;
            case 0x6c: cmd = (new CMD6C_ControlIRDeviceMode()).fromBytes(payload);break;
            case 0x6d: cmd = (new CMD6D_ServerRespIRMode()).fromBytes(payload);break;
            case 0x6e: cmd = (new CMD6E_ServerIRBindSetup1()).fromBytes(payload);break;
            case 0x6f: cmd = (new CMD6F_IRBingSetup2()).fromBytes(payload);break;
            case 0x70: cmd = (new CMD70_ServerBingSucc()).fromBytes(payload);break;
            case 0x71: cmd = (new CMD71_VerifyCode()).fromBytes(payload);break;
            case 0x72: cmd = (new CMD72_ServerVerifyCodeSucc()).fromBytes(payload);break;
            case 0x73: cmd = (new CMD73_SetParameter()).fromBytes(payload);break;
            case 0x74: cmd = (new CMD74_ServerReturnParameter()).fromBytes(payload);break;
            case 0x75: cmd = (new CMD75_AddGroup()).fromBytes(payload);break;
            case 0x76: cmd = (new CMD76_ServerAddGroupSucc()).fromBytes(payload);break;
            case 0x77: cmd = (new CMD77_DelGroup()).fromBytes(payload);break;
            case 0x78: cmd = (new CMD78_ServerDelGroupSucc()).fromBytes(payload);break;
            case 0x79: cmd = (new CMD79_ModifyGroup()).fromBytes(payload);break;
            case 0x7A: cmd = (new CMD7A_ServerModifyGroupSucc()).fromBytes(payload);break;
            case 0x7B: cmd = (new CMD7B_GetAllGroupInfo()).fromBytes(payload);break;
            case 0x7C: cmd = (new CMD7C_ServerReturnAllGroupInfo()).fromBytes(payload);break;
            case 0x7D: cmd = (new CMD7D_AddDevice2Group()).fromBytes(payload);break;
            case 0x7E: cmd = (new CMD7E_ServerAddDevice2GroupSucc()).fromBytes(payload);break;
            case 0x7F: cmd = (new CMD7F_DelDeviceFromGroup()).fromBytes(payload);break;
            // Codes from 0x80 up need the (byte) cast because payload[0] is a signed byte. (byte)
            // 0x80 is -128, while a bare 0x80 is the int 128, which no byte can equal and which
            // the compiler does not accept as a case label in a byte switch.
            case (byte) 0x80: cmd = (new CMD80_ServerDelDeviceFromGroupSucc()).fromBytes(payload);break;
            case (byte) 0x81: cmd = (new CMD81_ModifyGroupDevices()).fromBytes(payload);break;
            case (byte) 0x82: cmd = (new CMD82_ServerModifyGroupDevicesSucc()).fromBytes(payload);break;
            case (byte) 0x83: cmd = (new CMD83_QueryGroupDevices()).fromBytes(payload);break;
            case (byte) 0x84: cmd = (new CMD84_ServerRetrunGroupDevices()).fromBytes(payload);break;
            case (byte) 0x85: cmd = (new CMD85_AddGroupTimer()).fromBytes(payload);break;
            case (byte) 0x86: cmd = (new CMD86_ServerAddGroupTimerSucc()).fromBytes(payload);break;
            case (byte) 0x87: cmd = (new CMD87_DelGroupTimer()).fromBytes(payload);break;
            case (byte) 0x88: cmd = (new CMD88_ServerDelGroupTimerSucc()).fromBytes(payload);break;
            case (byte) 0x89: cmd = (new CMD89_ModifyGroupTimer()).fromBytes(payload);break;
            case (byte) 0x8A: cmd = (new CMD8A_ServerModifyGroupTImerSucc()).fromBytes(payload);break;
            case (byte) 0x8B: cmd = (new CMD8B_QueryGroupTimer()).fromBytes(payload);break;
            case (byte) 0x8C: cmd = (new CMD8C_ServerReturnGroupTimer()).fromBytes(payload);break;
            case (byte) 0x8D: cmd = (new CMD8D_ControlGroupDevice()).fromBytes(payload);break;
            case (byte) 0x8E: cmd = (new CMD8E_ServerControlGroupDeviceSucc()).fromBytes(payload);break;
            case (byte) 0x90: cmd = (new CMD90_ServerRetrunListCount()).fromBytes(payload);break;
            case (byte) 0x91: cmd = (new CMD91_QuerySubList()).fromBytes(payload);break;
            case (byte) 0x92: cmd = (new CMD92_ServerRetrunSubList()).fromBytes(payload);break;
            case (byte) 0x93: cmd = (new CMD93_SetTriggerParameter()).fromBytes(payload);break;
            case (byte) 0x94: cmd = (new CMD94_ServerSetTriggerSucc()).fromBytes(payload);break;
            case (byte) 0x95: cmd = (new CMD95_QueryTrigger()).fromBytes(payload);break;
            case (byte) 0x96: cmd = (new CMD96_ServerReturnTriggerList()).fromBytes(payload);break;
            case (byte) 0x97: cmd = (new CMD97_QueryHistoryRecord()).fromBytes(payload);break;
            case (byte) 0x98: cmd = (new CMD98_ServerReturnHistoryRecord()).fromBytes(payload);break;
            case (byte) 0x99: cmd = (new CMD99_SetCity()).fromBytes(payload);break;
            case (byte) 0x9A: cmd = (new CMD9A_ServerSetCitySucc()).fromBytes(payload);break;
            case (byte) 0x9B: cmd = (new CMD9B_QueryCityEnv()).fromBytes(payload);break;
            case (byte) 0x9C: cmd = (new CMD9C_ServerReturnCityEnv()).fromBytes(payload);break;
            case (byte) 0xFB: cmd = (new CMDFB_ServerIdle()).fromBytes(payload);break;
            case (byte) 0xFC: cmd = (new CMDFC_IdleSucc()).fromBytes(payload);break;
            case (byte) 0xFD: cmd = (new CMDFD_ServerIdleSucc()).fromBytes(payload);break;
            case (byte) 0xFE: cmd = (new CMDFE_Idle()).fromBytes(payload);break;
            case (byte) 0xFF: cmd = (new CMDFF_ServerException()).fromBytes(payload);break;
            // Reached for any command byte without a case, including gaps such as 0x1A to 0x1F and
            // 0x3E to 0x4F. A packet that passes validation but carries an unknown code therefore
            // ends in CommandException with code -2, while an invalid packet gives null.
            default:
                if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                    Log2.log("Parse error, unkonwn command!", Log2.LEVEL_FATAL);
                }
                // Each log call sits behind isLoggable, so the hex dump of the raw packet, not the
                // decoded payload, is only built when that level is enabled.
                if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                    Log2.log("Unable to parse command from the bytes: \n" + ByteUtils.bytesToHex(bys), Log2.LEVEL_ERROR);
                }
                if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                    Log2.log("Parse error, unkonwn command!", Log2.LEVEL_FATAL);
                }
                if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                    Log2.log("Unable to parse command from the bytes: \n" + ByteUtils.bytesToHex(bys), Log2.LEVEL_ERROR);
                }
                throw new CommandException(-2,
                        ErrorCode.getErrMsg(-2));
        }
        // Every case assigns cmd and the default branch throws, so this line runs only after a
        // fromBytes call. The result is whatever setVerAndSerNum returns once it has the packet's
        // version and serial number.
        return cmd.setVerAndSerNum(protocolVer,serialNo);
    }


    /**
     * Parse the data from the byte array to <code> ClientCommand </code> object
     * 解析数据包，返回ClientCommand对象
     *
     * @param bys 数据包
     * @return ClientCommand对象
     */
    public final ClientCommand parseClientCommand(byte[] bys) throws Exception {
        ClientCommand cmd = null;
        // Here an invalid packet is an error, not a null result. After isValidPacket has logged
        // its own reason, one more message is logged and CommandException with code -1 is thrown.
        if (!isValidPacket(bys)) {
            if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                Log2.log("Illegal data, ignore it!", Log2.LEVEL_FATAL);
            }
            throw new CommandException(-1, ErrorCode.getErrMsg(-1));
        }
        // Reading the version and serial number and decoding the body repeat parse step for step.
        // A change to the packet layout has to be made in all three parse methods and in
        // buildPacket.
        byte protocolVer = bys[2];
        short serialNo = readSerialNumber(bys);
        byte[] payload = new byte[1];
        payload[0] = bys[13];
        if (bys.length > 14) {
            byte[] body = ByteUtils.subBytes(bys, 14, bys.length - 14);
            body = ByteUtils.decode(body);
            payload = ByteUtils.concat(payload, body);
        }
        // Only classes from the cmd.client package are mapped, so a server reply passed to this
        // method falls to the default branch and throws code -2. This switch includes 0x58, 0x60
        // and 0x8F, which parse does not map.
        switch(payload[0]){
            case 0x00: cmd = (new CMD00_ConnectRequet()).fromBytes(payload);break;
            case 0x02: cmd = (new CMD02_Login()).fromBytes(payload);break;
            case 0x04: cmd = (new CMD04_GetAllDeviceList()).fromBytes(payload);break;
            case 0x06: cmd = (new CMD06_QueryDeviceStatus()).fromBytes(payload);break;
            case 0x08: cmd = (new CMD08_ControlDevice()).fromBytes(payload);break;
            case 0x0A: cmd = (new CMD0A_Register()).fromBytes(payload);break;
            case 0x0C: cmd = (new CMD0C_AddMasterDevice()).fromBytes(payload);break;
            case 0x0E: cmd = (new CMD0E_AddSlaveDevice()).fromBytes(payload);break;
            case 0x10: cmd = (new CMD10_DelDevice()).fromBytes(payload);break;
            case 0x12: cmd = (new CMD12_ModifyDevice()).fromBytes(payload);break;
            case 0x14: cmd = (new CMD14_ModifyUserInfo()).fromBytes(payload);break;
            case 0x16: cmd = (new CMD16_QueryUserInfo()).fromBytes(payload);break;
            case 0x18: cmd = (new CMD18_AddTimerTask()).fromBytes(payload);break;
            case 0x20: cmd = (new CMD20_ModifyTimer()).fromBytes(payload);break;
            case 0x22: cmd = (new CMD22_DelTimer()).fromBytes(payload);break;
            case 0x24: cmd = (new CMD24_QueryTimer()).fromBytes(payload);break;
            case 0x26: cmd = (new CMD26_AddNormalDevice()).fromBytes(payload);break;
            case 0x28: cmd = (new CMD28_DelNormalDevice()).fromBytes(payload);break;
            case 0x2A: cmd = (new CMD2A_SortNormalDevice()).fromBytes(payload);break;
            case 0x2C: cmd = (new CMD2C_QueryNormalDevice()).fromBytes(payload);break;
            case 0x2E: cmd = (new CMD2E_AddScene()).fromBytes(payload);break;
            case 0x30: cmd = (new CMD30_DelScene()).fromBytes(payload);break;
            case 0x32: cmd = (new CMD32_ModifyScene()).fromBytes(payload);break;
            case 0x34: cmd = (new CMD34_QuerySceneList()).fromBytes(payload);break;
            case 0x36: cmd = (new CMD36_AddSceneDevice()).fromBytes(payload);break;
            case 0x38: cmd = (new CMD38_DelSceneDevice()).fromBytes(payload);break;
            case 0x3A: cmd = (new CMD3A_ModifySceneDevice()).fromBytes(payload);break;
            case 0x3C: cmd = (new CMD3C_QuerySceneModeDevices()).fromBytes(payload);break;
            case 0x50: cmd = (new CMD50_Logout()).fromBytes(payload);break;
            case 0x53: cmd = (new CMD53_JumpSucc()).fromBytes(payload);break;
            case 0x54: cmd = (new CMD54_ControlDevice()).fromBytes(payload);break;
            case 0x56: cmd = (new CMD56_QueryDeviceStatus()).fromBytes(payload);break;
            case 0x58: cmd = (new CMD58_ChangePwd()).fromBytes(payload);break;
            case 0x60: cmd = (new CMD60_ForgetPwd()).fromBytes(payload); break;
            case 0x62: cmd = (new CMD62_ForgetPassWithVerifySetup1()).fromBytes(payload); break;
            case 0x64: cmd = (new CMD64_ForgetPassWithVerifySetup2()).fromBytes(payload); break;
            case 0x66: cmd = (new CMD66_CheckUsername()).fromBytes(payload); break;
            case 0x68: cmd = (new CMD68_RegisterWithVerifySetup1()).fromBytes(payload); break;
            case 0x6a: cmd = (new CMD6A_RegisterWithVerifySetup2()).fromBytes(payload); break;
            case 0x6c: cmd = (new CMD6C_ControlIRDeviceMode()).fromBytes(payload);break;
            case 0x6f: cmd = (new CMD6F_IRBingSetup2()).fromBytes(payload);break;
            case 0x71: cmd = (new CMD71_VerifyCode()).fromBytes(payload);break;
            case 0x73: cmd = (new CMD73_SetParameter()).fromBytes(payload);break;
            case 0x75: cmd = (new CMD75_AddGroup()).fromBytes(payload);break;
            case 0x77: cmd = (new CMD77_DelGroup()).fromBytes(payload);break;
            case 0x79: cmd = (new CMD79_ModifyGroup()).fromBytes(payload);break;
            case 0x7B: cmd = (new CMD7B_GetAllGroupInfo()).fromBytes(payload);break;
            case 0x7D: cmd = (new CMD7D_AddDevice2Group()).fromBytes(payload);break;
            case 0x7F: cmd = (new CMD7F_DelDeviceFromGroup()).fromBytes(payload);break;
            // These are the same signed-byte casts as in parse; for example, (byte) 0x81 is -127.
            case (byte) 0x81: cmd = (new CMD81_ModifyGroupDevices()).fromBytes(payload);break;
            case (byte) 0x83: cmd = (new CMD83_QueryGroupDevices()).fromBytes(payload);break;
            case (byte) 0x85: cmd = (new CMD85_AddGroupTimer()).fromBytes(payload);break;
            case (byte) 0x87: cmd = (new CMD87_DelGroupTimer()).fromBytes(payload);break;
            case (byte) 0x89: cmd = (new CMD89_ModifyGroupTimer()).fromBytes(payload);break;
            case (byte) 0x8B: cmd = (new CMD8B_QueryGroupTimer()).fromBytes(payload);break;
            case (byte) 0x8D: cmd = (new CMD8D_ControlGroupDevice()).fromBytes(payload);break;
            case (byte) 0x8F: cmd = (new CMD8F_QueryListCount()).fromBytes(payload);break;
            case (byte) 0x91: cmd = (new CMD91_QuerySubList()).fromBytes(payload);break;
            case (byte) 0x93: cmd = (new CMD93_SetTriggerParameter()).fromBytes(payload);break;
            case (byte) 0x95: cmd = (new CMD95_QueryTrigger()).fromBytes(payload);break;
            case (byte) 0x97: cmd = (new CMD97_QueryHistoryRecord()).fromBytes(payload);break;
            case (byte) 0x99: cmd = (new CMD99_SetCity()).fromBytes(payload);break;
            case (byte) 0x9B: cmd = (new CMD9B_QueryCityEnv()).fromBytes(payload);break;
            case (byte) 0xFC: cmd = (new CMDFC_IdleSucc()).fromBytes(payload);break;
            case (byte) 0xFE: cmd = (new CMDFE_Idle()).fromBytes(payload);break;
            // An unknown or server-side code ends here: the raw packet is logged in hex and
            // CommandException with code -2 is thrown, the same code parse uses.
            default:
                if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                    Log2.log("Parse error, unkonwn command!", Log2.LEVEL_FATAL);
                }
                if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                    Log2.log("Unable to parse command from the bytes: \n" + ByteUtils.bytesToHex(bys), Log2.LEVEL_ERROR);
                }
                throw new CommandException(-2,
                        ErrorCode.getErrMsg(-2));
        }
        return cmd.setVerAndSerNum(protocolVer,serialNo);
    }

    /**
     * Parse server command.
     * 所有的服务器命令都在这解析
     *
     * @param bys data bys
     * @return server command server command
     * @throws CommandException the command exception
     * @throws IOException      the io exception
     */
    public final ServerCommand parseServerCommand(byte[] bys) throws CommandException, IOException {
        ServerCommand cmd = null;
        // Same rule as parseClientCommand: a packet failing isValidPacket throws CommandException
        // with code -1 instead of returning null.
        if (!isValidPacket(bys)) {
            if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                Log2.log("Illegal data, ignore it!", Log2.LEVEL_FATAL);
            }
            throw new CommandException(-1, ErrorCode.getErrMsg(-1));
        }
        byte protocolVer = bys[2];
        short serialNo = readSerialNumber(bys);
        byte[] payload = new byte[1];
        payload[0] = bys[13];
        if (bys.length > 14) {
            byte[] body = ByteUtils.subBytes(bys, 14, bys.length - 14);
            body = ByteUtils.decode(body);
            payload = ByteUtils.concat(payload, body);
        }
        // Only classes from the cmd.server package are mapped, so a client request passed here
        // throws code -2. The 0xff case is listed first, but the order of case labels has no
        // effect on which branch a byte takes.
        switch(payload[0]){
            case (byte) 0xff: cmd = (new CMDFF_ServerException()).fromBytes(payload);break;
            case 0x01: cmd = (new CMD01_ServerLoginPermit()).fromBytes(payload);break;
            case 0x03: cmd = (new CMD03_ServerLoginRespond()).fromBytes(payload);break;
            case 0x05: cmd = (new CMD05_ServerRespondAllDeviceList()).fromBytes(payload);break;
            case 0x07: cmd = (new CMD07_ServerRespondDeviceStatus()).fromBytes(payload);break;
            case 0x09: cmd = (new CMD09_ServerControlResult()).fromBytes(payload);break;
            case 0x0B: cmd = (new CMD0B_ServerRegisterResult()).fromBytes(payload);break;
            case 0x0D: cmd = (new CMD0D_ServerAddMasterDeviceResult()).fromBytes(payload);break;
            case 0x0F: cmd = (new CMD0F_ServerAddSlaveDeviceResult()).fromBytes(payload);break;
            case 0x11: cmd = (new CMD11_ServerDelDeviceResult()).fromBytes(payload);break;
            case 0x13: cmd = (new CMD13_ServerModifyDeviceResult()).fromBytes(payload);break;
            case 0x15: cmd = (new CMD15_ServerModifyUserResult()).fromBytes(payload);break;
            case 0x17: cmd = (new CMD17_ServerQueryUserResult()).fromBytes(payload);break;
            case 0x19: cmd = (new CMD19_ServerAddTimerResult()).fromBytes(payload);break;
            case 0x21: cmd = (new CMD21_ServerModifyTimerResult()).fromBytes(payload);break;
            case 0x23: cmd = (new CMD23_ServerDelTimerResult()).fromBytes(payload);break;
            case 0x25: cmd = (new CMD25_ServerQueryTimerResult()).fromBytes(payload);break;
            case 0x27: cmd = (new CMD27_ServerAddNormalDeviceResult()).fromBytes(payload);break;
            case 0x29: cmd = (new CMD29_ServerDelNormalDeviceResult()).fromBytes(payload);break;
            case 0x2B: cmd = (new CMD2B_ServerSortNormalDeviceResult()).fromBytes(payload);break;
            case 0x2D: cmd = (new CMD2D_ServerQueryNormalDevices()).fromBytes(payload);break;
            case 0x2F: cmd = (new CMD2F_ServerAddSceneResult()).fromBytes(payload);break;
            case 0x31: cmd = (new CMD31_ServerDelSceneResult()).fromBytes(payload);break;
            case 0x33: cmd = (new CMD33_ServerModifySceneResult()).fromBytes(payload);break;
            case 0x35: cmd = (new CMD35_ServerQuerySceneListResult()).fromBytes(payload);break;
            case 0x37: cmd = (new CMD37_ServerAddSceneDeviceResult()).fromBytes(payload);break;
            case 0x39: cmd = (new CMD39_ServerDelSceneDeviceResult()).fromBytes(payload);break;
            case 0x3B: cmd = (new CMD3B_ServerModifySceneDeviceResult()).fromBytes(payload);break;
            case 0x3D: cmd = (new CMD3D_ServerQuerySceneModeDevicesResult()).fromBytes(payload);break;
            case 0x51: cmd = (new CMD51_ServerLogout()).fromBytes(payload);break;
            case 0x52: cmd = (new CMD52_ServerJump()).fromBytes(payload);break;
            case 0x55: cmd = (new CMD55_ServerControlResult()).fromBytes(payload);break;
            case 0x57: cmd = (new CMD57_ServerQueryDeviceStatus()).fromBytes(payload);break;
            case 0x59: cmd = (new CMD59_ServerChangePwdResponse()).fromBytes(payload);break;
            case 0x61: cmd = (new CMD61_ServerForgetPwdResponse()).fromBytes(payload);break;
            case 0x63: cmd = (new CMD63_ServerReturnValidateCode()).fromBytes(payload);break;
            case 0x65: cmd = (new CMD65_ServerForgetPassSucc()).fromBytes(payload);break;
            case 0x67: cmd = (new CMD67_ServerCheckUsernameAvailable()).fromBytes(payload);break;
            case 0x69: cmd = (new CMD69_ServerReturnValidateCode()).fromBytes(payload);break;
            case 0x6b: cmd = (new CMD6B_ServerRegisterSucc()).fromBytes(payload);break;
            case 0x6d: cmd = (new CMD6D_ServerRespIRMode()).fromBytes(payload);break;
            case 0x6e: cmd = (new CMD6E_ServerIRBindSetup1()).fromBytes(payload);break;
            case 0x70: cmd = (new CMD70_ServerBingSucc()).fromBytes(payload);break;
            case 0x72: cmd = (new CMD72_ServerVerifyCodeSucc()).fromBytes(payload);break;
            case 0x74: cmd = (new CMD74_ServerReturnParameter()).fromBytes(payload);break;
            case 0x76: cmd = (new CMD76_ServerAddGroupSucc()).fromBytes(payload);break;
            case 0x78: cmd = (new CMD78_ServerDelGroupSucc()).fromBytes(payload);break;
            case 0x7A: cmd = (new CMD7A_ServerModifyGroupSucc()).fromBytes(payload);break;
            case 0x7C: cmd = (new CMD7C_ServerReturnAllGroupInfo()).fromBytes(payload);break;
            case 0x7E: cmd = (new CMD7E_ServerAddDevice2GroupSucc()).fromBytes(payload);break;
            case (byte) 0x80: cmd = (new CMD80_ServerDelDeviceFromGroupSucc()).fromBytes(payload);break;
            case (byte) 0x82: cmd = (new CMD82_ServerModifyGroupDevicesSucc()).fromBytes(payload);break;
            case (byte) 0x84: cmd = (new CMD84_ServerRetrunGroupDevices()).fromBytes(payload);break;
            case (byte) 0x86: cmd = (new CMD86_ServerAddGroupTimerSucc()).fromBytes(payload);break;
            case (byte) 0x88: cmd = (new CMD88_ServerDelGroupTimerSucc()).fromBytes(payload);break;
            case (byte) 0x8A: cmd = (new CMD8A_ServerModifyGroupTImerSucc()).fromBytes(payload);break;
            case (byte) 0x8C: cmd = (new CMD8C_ServerReturnGroupTimer()).fromBytes(payload);break;
            case (byte) 0x8E: cmd = (new CMD8E_ServerControlGroupDeviceSucc()).fromBytes(payload);break;
            case (byte) 0x90: cmd = (new CMD90_ServerRetrunListCount()).fromBytes(payload);break;
            case (byte) 0x92: cmd = (new CMD92_ServerRetrunSubList()).fromBytes(payload);break;
            case (byte) 0x94: cmd = (new CMD94_ServerSetTriggerSucc()).fromBytes(payload);break;
            case (byte) 0x96: cmd = (new CMD96_ServerReturnTriggerList()).fromBytes(payload);break;
            case (byte) 0x98: cmd = (new CMD98_ServerReturnHistoryRecord()).fromBytes(payload);break;
            case (byte) 0x9A: cmd = (new CMD9A_ServerSetCitySucc()).fromBytes(payload);break;
            case (byte) 0x9C: cmd = (new CMD9C_ServerReturnCityEnv()).fromBytes(payload);break;
            case (byte) 0xFB: cmd = (new CMDFB_ServerIdle()).fromBytes(payload);break;
            case (byte) 0xFD: cmd = (new CMDFD_ServerIdleSucc()).fromBytes(payload);break;
            // Unknown or client-side codes land here, with the same hex dump of the raw packet and
            // exception code -2 as the other two parsers.
            default:
                if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                    Log2.log("Parse error, unkonwn command!", Log2.LEVEL_FATAL);
                }
                if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                    Log2.log("Unable to parse command from the bytes: \n " + ByteUtils.bytesToHex(bys), Log2.LEVEL_ERROR);
                }
                throw new CommandException(-2,
                        ErrorCode.getErrMsg(-2));
        }
        return cmd.setVerAndSerNum(protocolVer,serialNo);
    }

    /**
     * Verify the checksum
     * 校验数据包的校验码
     *
     * @param cmdBtyes the data packet of command / 数据包
     * @return true/false boolean
     */
    private boolean verifyChecksum(byte[] cmdBtyes) {
        // The stored checksum sits at indexes 9 to 12. A copy is taken before compute sees the
        // array, so the comparison and the restore below both work from the bytes as they arrived.
        byte[] checksum = new byte[4];
        System.arraycopy(cmdBtyes, 9, checksum, 0, 4);

        // compute receives the whole packet, stored checksum field included. Its output is
        // compared with the saved copy, not with whatever the array holds afterwards.
        byte[] calculatedChecksum = this.checksumAlgorithm.compute(cmdBtyes);
        // The finally block runs on both the true and the false return. It puts the saved four
        // bytes back at indexes 9 to 12, so the caller's array leaves with the checksum field it
        // came in with, even if compute changed it.
        try {
            // Bytes are compared one by one and the method returns false at the first difference.
            // The number of bytes compared is the length of the computed checksum.
            for (int i = 0; i < calculatedChecksum.length; i++) {
                if (calculatedChecksum[i] != checksum[i]) {
                    return false;
                }
            }
            return true;
        } finally {
            //Restore the checksum
            System.arraycopy(checksum, 0, cmdBtyes, 9, 4);
        }
    }

    /**
     * Read the serial number of the data packet
     * 提取数据包中的序号字段
     *
     * @param bytes the data packet of command / 数据包
     * @return the serial number 序号
     */
    public static short readSerialNumber(byte[] bytes) {
        // Indexes 7 and 8 are read without a length check, so the caller must pass at least nine
        // bytes. The parse methods call this only after isValidPacket has ensured fourteen.
        byte[] bs = new byte[2];
        for (int i = 0; i < bs.length; i++) {
            bs[i] = bytes[7 + i];
        }
        // Byte 7 is the low half and byte 8 the high half. Masking with 0xFF stops sign extension.
        // Bytes 0x34, 0x12 give 0x34 | 0x1200 = 0x1234. Bytes 0xFF, 0xFF give 0xFFFF, which the
        // short cast turns into -1, the same value writeSerialNumber wrote for -1.
        return (short) ((bs[0] & 0xFF) | (bs[1] & 0xFF) << 8);
    }

    /**
     * Judging a packet is normal and valid
     * 判断一个数据包是否合法
     *
     * @param pkg the data packet of command / 数据包
     * @return true/false boolean
     */
    public final boolean isValidPacket(byte[] pkg) {
        //1. The packet must not be null or shorter than 14 bytes
        if (pkg == null || pkg.length < 14) {
            // Fourteen is the 13 fixed bytes (header 2, version 1, length 4, serial 2, checksum 4)
            // plus the command byte. Passing this check is what lets the header test,
            // verifyChecksum and the parse methods index up to byte 13 safely. Null is reported
            // with the same message as a short array.
            if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                Log2.log("Data's length is illegal!", Log2.LEVEL_FATAL);
            }
            return false;
        }
        //2. Packet header information shall not be wrong
        if (!(pkg[0] == ProtocolConstants.APP_HEADER[0] && pkg[1] == ProtocolConstants.APP_HEADER[1])) {
            // Only the first two bytes are compared, each against the matching entry of
            // ProtocolConstants.APP_HEADER. The log shows just those two bytes in hex.
            if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                Log2.log("Data's header is illegal for :\n" + ByteUtils.bytesToHex(new byte[] {
                        pkg[0],
                        pkg[1]
                }), Log2.LEVEL_FATAL);
            }
            return false;
        }

        //3. checksum check
        if (!verifyChecksum(pkg)) {
            // The checksum test runs only after length and header have passed, so verifyChecksum
            // never receives null or an array too short for its read of indexes 9 to 12.
            if (Log2.isLoggable(Log2.LEVEL_FATAL)) {
                Log2.log("Check data's checksum fail!", Log2.LEVEL_FATAL);
            }
            return false;
        }
        // The version, the length field and the command byte are not examined here. An unknown
        // command byte is caught later, by the switch in each parse method.
        return true;
    }

    /**
     * 组装数据包
     *
     * @param cmd  命令
     * @return 数据包
     * @throws IOException the io exception
     */
    public final byte[] buildPacket( Command cmd) throws IOException {
        // The first byte of toBytes is kept as is and becomes the command byte at index 13. Only
        // what follows goes through ByteUtils.encode, matching the decode step the parse methods
        // apply to bytes 14 onward.
        byte[] cmdBytes = cmd.toBytes();
        // A one-byte toBytes result has no body to encode and is copied into the packet unchanged.
        if (cmdBytes.length > 1) {
            byte[] cmdBody = ByteUtils.subBytes(cmdBytes, 1, cmdBytes.length - 1);
            cmdBytes = ByteUtils.concat(new byte[] {
                    cmdBytes[0]
            }, ByteUtils.encode(cmdBody));
        }

        // The size is taken after encoding, so the length field counts encoded bytes: 13 fixed
        // bytes plus the payload. A command byte plus a 5-byte encoded body gives a 19-byte
        // packet, with 19 written at indexes 3 to 6. The new array is zero-filled, and no step
        // before writeChecksum writes indexes 9 to 12.
        byte[] packet = new byte[cmdBytes.length + 13];

        // 1. write the header 写头(2)
        writeHeader(packet);

        // 2. write the protocol version 写版本号(1)
        writeVersion(packet, cmd.getProtocolVer());

        // 3. write the length of packet 写长度(4)
        writeLength(packet, packet.length);
        // 4. write the command serial number 写序号(2)
        writeSerialNumber(packet, cmd.getSerNum());

        // 5. write the payload 写载荷
        writePayload(packet, cmdBytes);

        // 6. write the checksum 写校验(4)
        writeChecksum(packet);

        // writeChecksum has to stay the last write. It computes over the array as it stands, so
        // any field written after it would not be reflected in the stored checksum.
        return packet;
    }


    /**
     * Calculate & modify the checksum
     * 计算并重写校验码
     *
     * @param cmdBtyes the packet of command
     */
    private void writeChecksum(byte[] cmdBtyes) {
        // When called from buildPacket, indexes 9 to 12 are still all zero at this point, so the
        // checksum is computed with its own field zeroed and then copied over those four bytes.
        // The copy length is whatever compute returns, while buildPacket reserves four bytes for
        // it.
        byte[] checksum = this.checksumAlgorithm.compute(cmdBtyes);
        System.arraycopy(checksum, 0, cmdBtyes, 9, checksum.length);
    }

    /**
     * Write the payload
     * 重写payload
     *
     * @param cmdBtyes the packet of command
     * @param data the payload that will be writen
     */
    private static void writePayload(byte[] cmdBtyes, byte[] data) {
        // The payload starts at index 13, so its first byte is the command byte the parse methods
        // read at bys[13], and the body follows from 14. The target must hold at least 13 +
        // data.length bytes, which buildPacket provides exactly.
        System.arraycopy(data, 0, cmdBtyes, 13, data.length);
    }

    /**
     * Write the header(using b'AAAA' to represents it)
     * 写首部（用b' AAAA'表示）
     *
     * @param cmdBtyes the packet of command
     */
    private static void writeHeader(byte[] cmdBtyes) {
        // Built packets start with 0xAA 0xAA. isValidPacket compares against
        // ProtocolConstants.APP_HEADER rather than this literal, so the two must stay equal or this
        // class would reject its own packets.
        cmdBtyes[0] = (byte) 0xAA;
        // Byte 1 is copied from byte 0 instead of being written as its own literal, so the two
        // header bytes always match each other.
        cmdBtyes[1] = cmdBtyes[0];
    }

    /**
     * Write the version
     * 写版本号
     *
     * @param cmdBtyes the packet of command
     * @param version the version number<br>length 1 byte / 版本号，1个字节
     */
    private static void writeVersion(byte[] cmdBtyes, byte version) {
        // Index 2 is where all three parse methods read protocolVer back.
        cmdBtyes[2] = version;
    }

    /**
     * Write the length
     * 写长度
     *
     * @param cmdBtyes the packet of command
     * @param length the length of the command packet / 包的长度
     */
    private static void writeLength(byte[] cmdBtyes, int length) {
        // The four bytes go to indexes 3 to 6 in whatever order ByteUtils.intToBytes produces.
        // None of the parse methods reads them back, and isValidPacket relies on the array's own
        // length instead.
        byte[] cmdLen = ByteUtils.intToBytes(length, 4);
        System.arraycopy(cmdLen, 0, cmdBtyes, 3, cmdLen.length);
    }

    /**
     * Write the serial number
     * 编写序列号
     *
     * @param cmdBtyes the packet of command
     * @param serialNumber the serial number of the command / 包序号
     */
    private static void writeSerialNumber(byte[] cmdBtyes, short serialNumber) {
        // The low byte is written first and the high byte second, the order readSerialNumber
        // expects at indexes 7 and 8. The short is widened to int before >>> 8, and the byte cast
        // keeps only the low eight bits, so 0x1234 gives 0x34 then 0x12, and -1 gives 0xFF then
        // 0xFF.
        byte[] temp = new byte[] {
                (byte) serialNumber, (byte) (serialNumber >>> 8)
        };
        System.arraycopy(temp, 0, cmdBtyes, 7, 2);
    }

    private static void reserved() throws CommandException {
    }
}
