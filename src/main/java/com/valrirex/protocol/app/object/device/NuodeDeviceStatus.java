/*
 * Carries a date string and a list of attached devices, each with name, product code, group ID,
 * group name and status, all as public string fields.
 */
package com.valrirex.protocol.app.object.device;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备状态
 *
 */
public class NuodeDeviceStatus{
	public String date;
	
	/**
	 * Starts empty so a default-built object can be filled with add; the second constructor
	 * replaces it with the caller's list, even a null one.
	 */
	public List<NuodeHangingDevice> list=new ArrayList<NuodeHangingDevice>();
	
	public NuodeDeviceStatus(){
		
	}
	
	public NuodeDeviceStatus(String date,List<NuodeHangingDevice> list){
		this.date=date;
		this.list=list;
	}
	
	public String toString(){
		return "date:"+date+", list:"+list;
	}
	/**
	 * 挂载设备
	 *
	 */
	public static class NuodeHangingDevice{
		/**
		 * 设备名字
		 */
		public String name;

		/**
		 * 设备型号
		 */
		public String productCode;

		/**
		 * 分组ID
		 */
		public String group;

		/**
		 * 分组名称
		 */
		public String groupName;

		/**
		 * 设备状态
		 */
		public String status;
		
		public NuodeHangingDevice(){
			
		}
		
		public NuodeHangingDevice(String name,String productCode,String group,String groupName,String status){
			this.name=name;
			this.productCode=productCode;
			this.group=group;
			this.groupName=groupName;
			this.status=status;
		}
		
		public String toString(){
			return "(name:"+name+", productCode:"+productCode+", group:"+group+", groupName:"+groupName+", status:"+status+")";
		}
	}
}
