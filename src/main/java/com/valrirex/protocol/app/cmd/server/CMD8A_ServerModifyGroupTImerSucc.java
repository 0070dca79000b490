/*
 * Server reply for command 0x8A that inherits its 0x86 parent's fields and whatever encoding that
 * parent provides, differing here only in the command byte it carries.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;

import java.util.List;

public class CMD8A_ServerModifyGroupTImerSucc extends CMD86_ServerAddGroupTimerSucc
{
	// 0x8A: 修改分组定时
	public final static byte Command = (byte) 0x8A;

	public CMD8A_ServerModifyGroupTImerSucc()
	{
		super();
		// Reassigning CMDByte after super() is the only thing separating this command from its
		// parent.
		this.CMDByte = CMD8A_ServerModifyGroupTImerSucc.Command;
	}

	public CMD8A_ServerModifyGroupTImerSucc(String groupId, TimerTask task, List<ControlDeviceInfo> ctrlinfoList)
	{
		super();
		this.CMDByte = CMD8A_ServerModifyGroupTImerSucc.Command;
		setGroupId(groupId);
		setSchedinfo(task);
		setCtrlinfoList(ctrlinfoList);
	}

}
