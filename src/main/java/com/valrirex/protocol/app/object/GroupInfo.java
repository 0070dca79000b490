/*
 * Holds a device group: its id, name, icon version and URL, a timer list, a list of CommonDevice
 * and a list of RawDevice. The two constructors differ only in whether icon data is given; the
 * shorter one leaves iconVer at 0 and iconUrl null. No constructor sets rawDeviceList, which
 * starts as an empty ArrayList, so it reads as empty rather than null until setRawDeviceList
 * replaces it.
 */
package com.valrirex.protocol.app.object;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组信息类
 * <p>简述：群组信息类
 */
public class GroupInfo extends BaseObject {

	private static final long serialVersionUID = 1045989910312458053L;
	private String groupId;
	private String groupName;
	private int iconVer;
	private String iconUrl;
	private List<GroupTimerInfo> groupTimerList;
	private List<CommonDevice> deviceList;
	/**
	 * Unlike deviceList and groupTimerList, this starts non-null; passing null to setRawDeviceList
	 * removes that guarantee.
	 */
	private List<RawDevice> rawDeviceList = new ArrayList<RawDevice>();

	public GroupInfo(String groupId, String groupName, int iconVer, String iconUrl, List<CommonDevice> deviceList, List<GroupTimerInfo> groupTimerList) {
		setGroupId(groupId);
		setGroupName(groupName);
		setIconVer(iconVer);
		setIconUrl(iconUrl);
		// Both lists are stored by reference, not copied, so the caller and this object share
		// them.
		setDeviceList(deviceList);
		setGroupTimerList(groupTimerList);
	}
	
	public GroupInfo(String groupId, String groupName, List<CommonDevice> deviceList, List<GroupTimerInfo> groupTimerList) {
		setGroupId(groupId);
		setGroupName(groupName);
		setDeviceList(deviceList);
		setGroupTimerList(groupTimerList);
	}
	
	public void setRawDeviceList(List<RawDevice> rawDeviceList) {
		this.rawDeviceList = rawDeviceList;
	}

	public List<RawDevice> getRawDeviceList() {
		return rawDeviceList;
	}
	
	public List<GroupTimerInfo> getGroupTimerList() {
		return groupTimerList;
	}

	public void setGroupTimerList(List<GroupTimerInfo> groupTimerList) {
		this.groupTimerList = groupTimerList;
	}

	public List<CommonDevice> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<CommonDevice> deviceList) {
		this.deviceList = deviceList;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	

	public int getIconVer() {
		return iconVer;
	}

	public void setIconVer(int iconVer) {
		this.iconVer = iconVer;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	@Override
	public String toString() {
		// Includes every field; null lists print as null, while a raw device list left at its
		// default prints as [].
		return new StringBuilder().append("groupId:").append(getGroupId())
								  .append(", groupName:").append(getGroupName())
								  .append(", iconVer:").append(getIconVer())
								  .append(", iconUrl:").append(getIconUrl())
								  .append(", groupTimerList:").append(getGroupTimerList())
								  .append(", deviceList:").append(getDeviceList())
								  .append(", rawDeviceList:").append(getRawDeviceList()).toString();
	}
}
