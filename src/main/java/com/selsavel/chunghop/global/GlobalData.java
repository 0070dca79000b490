/*
 * Keeps one process-wide list of DeviceInfo, plus the login fields and a first-start flag, as
 * static state. Each list method locks the list object itself, and callers such as
 * CMDReceiveListenerImpl lock the same object around multi-step search and update work.
 */
package com.selsavel.chunghop.global;

import com.selsavel.chunghop.devices.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量在此有一唯一的实例
 */
public class GlobalData {
	
	private static List<DeviceInfo> infos = new ArrayList<DeviceInfo>();

	public static List<DeviceInfo> getInfos(){
		// The live list is returned, not a copy, and the lock is released on return, so callers
		// must hold the lock themselves while iterating.
		synchronized (infos) {
			return infos;
		}
	}
	
	public static void setInfos(List<DeviceInfo> infos){
		// Locks are taken on the list object, so the contents are copied into it and every call
		// keeps locking the same list.
		synchronized (GlobalData.infos) {
			if (infos != GlobalData.infos) {
				GlobalData.infos.clear();
				GlobalData.infos.addAll(infos);
			}
		}
	}
	
	public static DeviceInfo getInfo(int i){
		synchronized (infos) {
			// An index outside 0 to size-1 throws IndexOutOfBoundsException.
			return infos.get(i);
		}
	}
	
	public static void addInfo(DeviceInfo info){
		synchronized (infos) {
			infos.add(info);
			
		}
	}
	
	public static int getSize(){
		synchronized (infos) {
			return infos.size();
		}
	}
	
	public static void clearDeviceInfos(){
		synchronized (infos) {
			infos.clear();
		}
	}
	
	public static void removeInfos(DeviceInfo deviceInfo){
		synchronized (infos) {
			infos.remove(deviceInfo);
		}
	}
	
	public static void removeInfos(int i){
		synchronized (infos) {
			// Removal by index shifts later entries down by one, so an index read earlier is stale
			// after this call.
			infos.remove(i);
		}
	}
	
	public static void replaceInfo(DeviceInfo deviceInfo, int i){
		synchronized (infos) {
			infos.set(i, deviceInfo);
		}
	}


	/**
	 * 用户的账号
	 */
	public static String usernameL;

	/**
	 * 用户的密码
	 */
	public static String passwordL;
	
	/**
	 * app 是否是第一次启动
	 */
	public static boolean isAppFirstStart = true;

}
