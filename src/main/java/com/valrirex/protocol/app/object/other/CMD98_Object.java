/*
 * History query and answer payload: the start and end dates are plain strings, stored without
 * parsing or an order check, and the record list is kept by reference.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;
import com.valrirex.protocol.app.object.Record;

import java.util.List;

/**
 * 查询/返回历史记录（CMD97、CMD98）
 */
public class CMD98_Object extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String mac;
	public int type;
	public String startDate;
	public String endDate;
	public List<Record> records;
	
	public CMD98_Object(String mac,int type,String startDate,String endDate,List<Record> records){
		this.mac=mac;
		this.type=type;
		this.startDate=startDate;
		this.endDate=endDate;
		this.records=records;
	}
}
