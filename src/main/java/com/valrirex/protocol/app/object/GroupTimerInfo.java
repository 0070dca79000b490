/*
 * Wraps a list of TimerInfo entries for a group, stored by reference as given; toString prints it
 * through the list's own toString.
 */
package com.valrirex.protocol.app.object;

import java.util.List;

/**
 * 群组定时器类
 * <p>简述：群组定时器类
 */
public class GroupTimerInfo extends BaseObject {

	private static final long serialVersionUID = 6713146609625289094L;
	private List<TimerInfo> timerInfoList;
	
	public GroupTimerInfo(List<TimerInfo> timerInfoList) {
		setTimerInfoList(timerInfoList);
	}
	
	public List<TimerInfo> getTimerInfoList() {
		return timerInfoList;
	}

	public void setTimerInfoList(List<TimerInfo> timerInfoList) {
		this.timerInfoList = timerInfoList;
	}

	@Override
	public String toString() {
		return "timerInfoList:"+ getTimerInfoList();
	}
	
}
