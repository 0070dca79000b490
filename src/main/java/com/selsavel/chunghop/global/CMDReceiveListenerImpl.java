/*
 * Receives every decoded server command through PublicCmdHelper's listener and dispatches on its
 * command byte. Replies that change devices or timers update the shared GlobalData list first,
 * while holding that list's lock. Some replies then send a follow-up query, such as a timer,
 * group-timer or full device-list request. Each handled case finally posts an integer result code,
 * sometimes with a payload, to NotificationCenter for the screens to act on. Timer loading is a
 * chain: each timer reply queries the next device that still lacks timer info, until all are
 * filled.
 */
package com.selsavel.chunghop.global;

import android.util.Log;

import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD8B_QueryGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD07_ServerRespondDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD0B_ServerRegisterResult;
import com.valrirex.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD11_ServerDelDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD19_ServerAddTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD52_ServerJump;
import com.valrirex.protocol.app.cmd.server.CMD6D_ServerRespIRMode;
import com.valrirex.protocol.app.cmd.server.CMD6E_ServerIRBindSetup1;
import com.valrirex.protocol.app.cmd.server.CMD70_ServerBingSucc;
import com.valrirex.protocol.app.cmd.server.CMD72_ServerVerifyCodeSucc;
import com.valrirex.protocol.app.cmd.server.CMD88_ServerDelGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8A_ServerModifyGroupTImerSucc;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * PublicCmdHelper 发送CMD后，会用到的一个Listener 接收指令后会回调到这里
 * 可在这里进行业务的初步处理
 */

public class CMDReceiveListenerImpl implements PublicCmdHelper.CMDReceiveListener {
	
	/**
	 * 接收到正常指令后的一些初步处理
	 * @param scmd 具体的指令实体
	 */
	@Override
	public void receiveCMD(ServerCommand scmd) {
		
		// CMDByte is a signed byte, so command bytes above 0x7F arrive as negative cases. For
		// example, -1 is the exception command cast to CMDFF_ServerException, and it is reported
		// as 255.
		switch (scmd.CMDByte) {
		case 1:
			// 连接OK
			NotificationCenter.sendResult2Handler(1);
			break;
		// Server响应Client是否登陆成功
		case 3:
			CMD03_ServerLoginRespond cmd03 = (CMD03_ServerLoginRespond) scmd;
			// The icon version and name are read before the result is checked, so a failed login
			// reply also goes through getInfo().
			int iconversion =cmd03.getInfo().getIconVer();
			String connameString =cmd03.getInfo().getName();
			if (cmd03.isResult()) {
				NotificationCenter.sendResult2Handler(3, iconversion, connameString);
			} else {
				NotificationCenter.sendResult2Handler(-3);
			}
			break;
		case 5:
			CMD05_ServerRespondAllDeviceList cmd05 = (CMD05_ServerRespondAllDeviceList) scmd;
			List<CommonDevice> deviceList = cmd05.getDeviceList();
			 //设置单例中设备
            GlobalData.clearDeviceInfos();
            for (CommonDevice device : deviceList) {
                GlobalData.addInfo(new DeviceInfo(device));
            }         
			NotificationCenter.sendResult2Handler(5, -1);
			break;
		case -5:
			NotificationCenter.sendResult2Handler(251);
			break;
		case 7:
			// This locks the same object that GlobalData's methods lock on, so their calls wait
			// while this search and replace runs.
			synchronized (GlobalData.getInfos()) {
				CMD07_ServerRespondDeviceStatus cmd07 = (CMD07_ServerRespondDeviceStatus) scmd;
				for (int i = 0; i < GlobalData.getInfos().size(); i++) {
					// Only the first device with a matching id is replaced, and its index is
					// posted as a string. If no id matches, nothing is posted.
					if (GlobalData.getInfo(i).getDevice().getId().equals(cmd07.getDevice().getId())) {
						GlobalData.getInfo(i).setDevice(cmd07.getDevice());
						NotificationCenter.sendResult2Handler(7,i+"");
						break;
					}
				}		
			}
			break;
		case 9:
              synchronized (GlobalData.getInfos()) {
                  CMD09_ServerControlResult result = (CMD09_ServerControlResult) scmd;
                  for (int i = 0; i < GlobalData.getInfos().size(); i++) {
                      CommonDevice device = GlobalData.getInfo(i).getDevice();
                      if (device.getId().equals(result.getDevice().getId())) {
                          //空调设备延时超过1s时不更新状态
                          if(device.getType() == AppSets.AirControlDType && (((AirControlDevice) device).delayTime >1000)) return;
                          GlobalData.getInfo(i).setDevice(result.getDevice());
                          break;
                      }
                  }
                  // The stored device is replaced either way. Only the notification changes: while
                  // waiting, timer 9 is started instead of posting 9 at once.
                  if (PublicCmdHelper.getInstance().isWait3sToFreshView) {
                      PublicCmdHelper.getInstance().startTimer9();
                  }else {
                      PublicCmdHelper.getInstance().cancelTimer9();
                      NotificationCenter.sendResult2Handler(9,result);
                  }
              }
			break;
		case 11:
			NotificationCenter.sendResult2Handler(11, Boolean.valueOf(((CMD0B_ServerRegisterResult) scmd).isResult()));
			break;
		case 13:
			NotificationCenter.sendResult2Handler(13, Boolean.valueOf(((CMD0D_ServerAddMasterDeviceResult) scmd).isResult()));
			break;
		case 15:
			synchronized (GlobalData.getInfos()) {
			}
			break;
		case 17:
			synchronized (GlobalData.getInfos()) {
				CMD11_ServerDelDeviceResult cmd11 = (CMD11_ServerDelDeviceResult) scmd;
				// Removal happens only on a successful result, but the result code 17 is posted in
				// both cases so the screen can report failure.
				if (cmd11.isResult()) {
					for (int i = 0; i < GlobalData.getInfos().size(); i++) {
						if (GlobalData.getInfo(i).getDevice().getId().equals(cmd11.getDevice().getId())) {
	                        GlobalData.removeInfos(i);	
	                        break;
	                    } 
					}
				}
				NotificationCenter.sendResult2Handler(17, Boolean.valueOf(cmd11.isResult()));
			}
			break;
		case 19:
              synchronized (GlobalData.getInfos()) {
                  CMD13_ServerModifyDeviceResult cmd13 = (CMD13_ServerModifyDeviceResult) scmd;
                  for (int i = 0; i < GlobalData.getInfos().size(); i++) {
                      // The device is replaced even when isResult is false, and 19 is posted only
                      // when a matching id exists in the list.
                      if (GlobalData.getInfo(i).getDevice().getId().equals(cmd13.getDevice().getId())) {
                          GlobalData.getInfo(i).setDevice(cmd13.getDevice());
                          NotificationCenter.sendResult2Handler(19, Boolean.valueOf(cmd13.isResult()));
                          break;
                      }
                  }
              }
			break;
		case -1:
			NotificationCenter.sendResult2Handler(255, (CMDFF_ServerException) scmd);
			break;
		case 83:
			NotificationCenter.sendResult2Handler(83);
			break;
		case 21:
			NotificationCenter.sendResult2Handler(21, scmd);
			break;
		case 25:
			//增加定时器成功
			CMD19_ServerAddTimerResult cmd19 = (CMD19_ServerAddTimerResult) scmd;
			//拿到设备的id值，重新发送CMD24指令
			PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(cmd19.getDevice().getId()));
			// The CMD24 sent just before this reply comes back as case 37, which replaces that
			// device's timer list with the server's current one.
			NotificationCenter.sendResult2Handler(25, scmd);	
			break;
		case 33:
			//修改定时器成功
			CMD21_ServerModifyTimerResult cmd21 = (CMD21_ServerModifyTimerResult) scmd;
			//拿到设备的id值，重新发送CMD24指令
			PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(cmd21.getDevice().getId()));
			NotificationCenter.sendResult2Handler(33, scmd);
			break;
		case 35:
			// The deleted timer leaves its device's timers, as a deleted device leaves the list (17).
			synchronized (GlobalData.getInfos()) {
				// The loop walks backwards so that removing an entry does not shift the ones still
				// to be checked. For example, in [a,b,a] both a entries at indices 2 and 0 are
				// removed. Devices whose timer list is still null are skipped.
				String schedid = ((CMD23_ServerDelTimerResult) scmd).getSchedinfo().getId();
				for (DeviceInfo info : GlobalData.getInfos())
					if (info.getAllTInfo() != null)
						for (int i = info.getAllTInfo().size() - 1; i >= 0; i--)
							if (schedid.equals(info.getAllTInfo().get(i).getSchedinfo().getId()))
								info.getAllTInfo().remove(i);
			}
			NotificationCenter.sendResult2Handler(35, scmd);
			break;
		case 37:
			//查询定时器成功
			synchronized (GlobalData.getInfos()) {
				CMD25_ServerQueryTimerResult cmd25 = (CMD25_ServerQueryTimerResult) scmd;
				List<DeviceInfo> infos = GlobalData.getInfos();			
				List<TimerInfo> zTInfos = cmd25.getTimerList();
				// 没有定时器时使用空列表
				if (zTInfos==null)
					zTInfos = new ArrayList<TimerInfo>();
				for (int i = 0; i < infos.size(); i++) {
					// Every device with a matching id receives the same list object.
					if (infos.get(i).getId().equals(cmd25.getDevid())) {
						infos.get(i).settInfo(zTInfos);		
					}	
				}
				// getInfos returns the stored list itself, so this call hits the identity check in
				// setInfos and changes nothing.
				GlobalData.setInfos(infos);
				//有设备还没有定时器信息时，发送24指令向服务器查询该设备的定时器
				for (DeviceInfo deviceInfo : GlobalData.getInfos()) {
					if (deviceInfo.getAllTInfo() ==  null) {
						//发送24查询定时器
						System.out.println(deviceInfo.getId() +"------------为空");
						PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(deviceInfo.getId()));
						return;
					}
				}
				//定时器信息全部更新完成
				System.out.println("------------全部接收完定时器");
				NotificationCenter.sendResult2Handler(37);
			}
			break;
		case 82:
			//服务转发  当前TCP断开，重连服务器
			PublicCmdHelper.getInstance().releaseThread();//中断当前所有线程
			PublicCmdHelper.getInstance().closeSocket();//关闭套接字
			//连接转发的服务器
			CMD52_ServerJump cmd52_ServerJump = (CMD52_ServerJump)scmd;
			PublicCmdHelper.host = cmd52_ServerJump.getIp();
			PublicCmdHelper.port = cmd52_ServerJump.getPort();
			NotificationCenter.sendResult2Handler(82, cmd52_ServerJump.getPort(), cmd52_ServerJump.getIp());
			break;
		case 89:
			NotificationCenter.sendResult2Handler(89);
			break;
		case 97:
			NotificationCenter.sendResult2Handler(97);
			break;
		case 99:
			NotificationCenter.sendResult2Handler(99, scmd);
			break;
		case 101:
			NotificationCenter.sendResult2Handler(101); 
			break;
		case 103:
			NotificationCenter.sendResult2Handler(103);
			break;
		case 105:
			NotificationCenter.sendResult2Handler(105, scmd);
			break;
		case 107:
			NotificationCenter.sendResult2Handler(107);
			break;
		case 109:
			CMD6D_ServerRespIRMode cmd6D= (CMD6D_ServerRespIRMode) scmd;
			NotificationCenter.sendResult2Handler(109, cmd6D);
			break;
		case 110:
			CMD6E_ServerIRBindSetup1 cmd6E = (CMD6E_ServerIRBindSetup1) scmd;
			NotificationCenter.sendResult2Handler(110, cmd6E);
			break;
		case 112:
			CMD70_ServerBingSucc cmd70 = (CMD70_ServerBingSucc) scmd;
			NotificationCenter.sendResult2Handler(112, cmd70);
			break;
		case 114:
			CMD72_ServerVerifyCodeSucc cmd72 = (CMD72_ServerVerifyCodeSucc) scmd;
			NotificationCenter.sendResult2Handler(114, cmd72);
			break;
		case 116:
	    	NotificationCenter.sendResult2Handler(116);
			break;	
		case -120:
			//删除组定时器成功
	      	CMD88_ServerDelGroupTimerSucc timerSucc = (CMD88_ServerDelGroupTimerSucc)scmd;
	      	// After a group timer is deleted, the group's timers are queried again by group id, so
	      	// that the refreshed list follows this notification.
	      	PublicCmdHelper.getInstance().sendCmd(new CMD8B_QueryGroupTimer(timerSucc.getGroupId()));
	      	NotificationCenter.sendResult2Handler(134);
			break;
		case -118:
			//修改组定时器成功
	      	CMD8A_ServerModifyGroupTImerSucc groupTimeSucc = (CMD8A_ServerModifyGroupTImerSucc)scmd;
	      	PublicCmdHelper.getInstance().sendCmd(new CMD8B_QueryGroupTimer(groupTimeSucc.getGroupId()));
	      	NotificationCenter.sendResult2Handler(138);
			break;
		case -116:
			NotificationCenter.sendResult2Handler(140);
			break;
		case -114:
			// This requests the full device list. Its reply, case 5, clears and rebuilds
			// GlobalData.
			PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
			NotificationCenter.sendResult2Handler(142);
			break;
		case -106:
			NotificationCenter.sendResult2Handler(150, scmd);
			break;
		// Unknown command bytes are dropped silently, with no notification posted.
		default:
			break;
		}
	}

	/**
	 * 报错
	 * @param errorType 
	 */
	@Override
	public void errorMessage(int errorType) {
		// errorType is ignored. Every error posts -3, the same code as a rejected login.
		NotificationCenter.sendResult2Handler(-3);
	}

	

	/**
	 * The char selects the log level: v, d, i, w or e. Any other char logs at info, and every
	 * message uses this class name as its tag.
	 */
	public static void logPrint(String msg, char type) {
		switch (type) {
		case 'v':
			Log.v("CMDReceiveListenerImpl", msg);
			break;
		case 'd':
			Log.d("CMDReceiveListenerImpl", msg);
			break;
		case 'i':
			Log.i("CMDReceiveListenerImpl", msg);
			break;
		case 'w':
			Log.w("CMDReceiveListenerImpl", msg);
			break;
		case 'e':
			Log.e("CMDReceiveListenerImpl", msg);
			break;
		default:
			Log.i("CMDReceiveListenerImpl", msg);
			break;
		}
	}
}
