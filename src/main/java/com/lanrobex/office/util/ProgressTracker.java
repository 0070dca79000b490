/*
 * Maps a count of steps out of total onto the sub-range base..end of a 0 to 1000 scale and hands
 * each value to the subclass through onProgress. reset sets the sub-range and zeroes the count
 * without reporting, and setCurrentValue and advanceBy then report base + current*span/total. The
 * static helpers do nothing for a null tracker.
 */
package com.lanrobex.office.util;

public abstract class ProgressTracker {
	
	private int total = 1000;
	private int base = 0;
	private int current = 0;
	private int span = 1000;
	
	public static void setCurrent(ProgressTracker tracker, int val) 
	{
		if(tracker == null)
			return;
		
		tracker.setCurrentValue(val);
	}
	
	public static void advance(ProgressTracker tracker, int amount) 
	{
		if(tracker == null)
			return;
		
		tracker.advanceBy(amount);
	}
	
	public static void setRange(ProgressTracker tracker, int base, int end, int total) 
	{
		if(tracker == null)
			return;
		
		tracker.reset(base, end, total);
	}

	protected abstract void onProgress(int ratio);
	
	public final void setCurrentValue(int val)
	{
		assert val >= 0 && val <= total;
		current = val;
		// reset(200, 600, 50) then setCurrentValue(25) reports 200 + 25*400/50 = 400; a total of 0
		// reports base.
		onProgress(total == 0 ? base : base + (current*span)/total);
	}
	
	public final void advanceBy(int delta)
	{
		assert delta >= 0;
		setCurrentValue(current + delta);
	}

	public final void reset(int base, int end, int total) 
	{
		assert base >= 0 && base <= end && end <= 1000 && total >= 0;
		this.base = base;
		this.span = end - base;
		this.total = total;
		this.current = 0;
	}

}
