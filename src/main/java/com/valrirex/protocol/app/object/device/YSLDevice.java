/*
 * A Device subtype whose only difference is that both constructors fix its type code to 23.
 */
package com.valrirex.protocol.app.object.device;

import com.valrirex.protocol.common.device.Device;

public class YSLDevice extends Device{
	private static final long serialVersionUID = -4986129028285325944L;
	
	public YSLDevice(){
		super();
		setType(23);
	}
	
	public YSLDevice(String id, String pid, String name, String place,
			boolean online) {
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setOnline(online);
		// Set after the other fields, matching the no-argument constructor.
		setType(23);
	}

	public String toString(){
		return "("+super.toString()+")";
	}
}
