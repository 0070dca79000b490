/*
 * Carries the list of devices in a scene mode as command byte 0x3D followed by a JSON array.
 * encode serializes the list itself, and decode parses the text after the first byte back into a
 * list of SceneDeviceInfo.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.SceneDeviceInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.util.ArrayList;
import java.util.List;

//响应服务器查询场景模式下的所有设备ServerQuerySceneModeDevices
public class CMD3D_ServerQuerySceneModeDevicesResult extends ServerCommand {
	public static final byte Command=0x3D;
	/**
	 * Serialized as the whole JSON body, so its element order is the order on the wire.
	 */
	private List<SceneDeviceInfo> sceneDeviceList;
	//: array/object:场景设备列表
	
	public List<SceneDeviceInfo> getSceneDeviceList() {
		return sceneDeviceList;
	}

	public void setSceneDeviceList(List<SceneDeviceInfo> sceneDeviceList) {
		this.sceneDeviceList = sceneDeviceList;
	}

	public CMD3D_ServerQuerySceneModeDevicesResult(){
		CMDByte=Command;
		// Starts with an empty list, so encoding a fresh instance writes "[]" rather than "null".
		setSceneDeviceList(new ArrayList<SceneDeviceInfo>());
	}
	public CMD3D_ServerQuerySceneModeDevicesResult(List<SceneDeviceInfo> sceneDeviceList){
		CMDByte=Command;
		// Keeps the caller's list reference, so later changes to that list show up in encode.
		setSceneDeviceList(sceneDeviceList);
	}
	
	@Override
	final public byte[] encode(){
		String jsonString=ProtocolCodec.getGson().toJson(getSceneDeviceList());
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Generate JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		return ByteUtils.packTypeAndString(CMDByte,jsonString);
	}

	@Override
	final public ServerCommand decode(byte[] datas){
		if(datas==null)return null;
		CMDByte=datas[0];
		// For a frame of n bytes, the JSON is the last n-1 bytes in the default charset.
		String jsonString=new String(datas, 1, datas.length-1);
		if(Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(getClass().getName()+"Read JSON string is :\n"+jsonString, Log2.LEVEL_DEBUG);
		// The TypeToken keeps the SceneDeviceInfo element type that erasure would drop; a body of
		// "null" leaves the list null.
		setSceneDeviceList(ProtocolCodec.getGson().fromJson(jsonString,new TypeToken<List<SceneDeviceInfo>>(){}.getType()));
		return this;
	}

	@Override
	public String toString(){
		return "sceneDeviceList:"+getSceneDeviceList();
	}
}
