/*
 * Adds a TimerTask to the result flag inherited from ServerResult; the second constructor sets
 * both.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.TimerTask;

public class DelTimerResult extends ServerResult{
	private static final long serialVersionUID = -2766400547753899089L;
	
	public TimerTask schedinfo;
	public DelTimerResult(){
		
	}
	
	public DelTimerResult(boolean result,TimerTask schedinfo){
		this.schedinfo=schedinfo;
		this.result=result;
	}
}
