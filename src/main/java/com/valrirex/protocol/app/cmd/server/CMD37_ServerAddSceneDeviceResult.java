/*
 * Carries the server's answer to a scene-device add request as a frame whose first byte is the
 * command byte and whose remainder is JSON text. encode wraps the result flag, scene device and
 * control device into one SceneDeviceInfoResult and serializes it with the shared Gson. decode
 * reverses that into this instance's own fields and returns it. The delete and modify result
 * commands subclass this type and inherit both final methods, so they differ only in the command
 * byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.app.object.other.SceneDeviceInfoResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.logging.Log2;

public class CMD37_ServerAddSceneDeviceResult extends ServerCommand {
	/**
	 * Leading byte of every frame this class builds; subclasses hide it with their own value.
	 */
	public static final byte Command=0x37;
	private boolean result;//: boolean:是否创建成功
	private SceneDevice scenedev;//: object:场景设备信息结构看SceneDevice
	private Device ctrlinfo;//: object:控制设备信息结构看Device
	
	public Device getCtrlinfo() {
		return ctrlinfo;
	}

	public void setCtrlinfo(Device ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}

	public SceneDevice getScenedev() {
		return scenedev;
	}

	public void setScenedev(SceneDevice scenedev) {
		this.scenedev = scenedev;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public CMD37_ServerAddSceneDeviceResult(){
		// CMDByte must be set before encode, which writes it as the frame's first byte.
		CMDByte=Command;
	}
	public CMD37_ServerAddSceneDeviceResult(boolean result,SceneDevice scenedev,Device ctrlinfo){
		CMDByte=Command;
		this.setResult(result);
		this.setScenedev(scenedev);
		this.setCtrlinfo(ctrlinfo);
	}
	
	@Override
	final public byte[] encode(){
		// The three fields are copied into a SceneDeviceInfoResult and serialized as that object,
		// not as this command.
		String jsonString=ProtocolCodec.getGson().toJson(new SceneDeviceInfoResult(this.isResult(),this.getScenedev(),this.getCtrlinfo()));
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Generate JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		return ByteUtils.packTypeAndString(CMDByte,jsonString);
	}

	@Override
	final public ServerCommand decode(byte[] datas){
		if(datas==null)return null;
		// The byte read from the frame replaces CMDByte, so decoding through a subclass instance
		// still keeps whatever byte arrived. A zero-length array throws
		// ArrayIndexOutOfBoundsException here.
		CMDByte=datas[0];
		// Everything after byte 0 is text in the platform default charset; a 10-byte frame gives 9
		// bytes of JSON.
		String jsonString=new String(datas, 1, datas.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Read JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		SceneDeviceInfoResult sceneInfo=ProtocolCodec.getGson().fromJson(jsonString,SceneDeviceInfoResult.class);
		// result is read as a field, while the two objects come through getters.
		this.setResult(sceneInfo.result);
		this.setScenedev(sceneInfo.getScenedev());
		this.setCtrlinfo(sceneInfo.getCtrlinfo());
		return this;
	}
	
	@Override
	public String toString(){
		return "result:"+isResult()+", scenedev:"+getScenedev()+", ctrlinfo:"+getCtrlinfo();
	}
}
