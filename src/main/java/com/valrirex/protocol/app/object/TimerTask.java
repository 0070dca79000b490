/*
 * Holds one timer's schedule: a time of day, a list of per-day flags, repeat settings, optional
 * date parts, a timer group id and five free-text Remark fields. It is a plain holder with no
 * checks on ranges or consistency. The long constructor sets every field except weekNumYear
 * through the setters, so weekNumYear can only be set through setWeekNumYear.
 */
package com.valrirex.protocol.app.object;

import java.util.List;

/**
 * 定时器任务实体类
 * <p>简述：定时器信息
 */
public class TimerTask extends BaseObject {

	private static final long serialVersionUID = -7070574497580755251L;
	private String id;
	private int hour;
	private int minute;
	private List<Boolean> day;
	private boolean repeated;
	private boolean enabled;
	private int repeatOption;
	/**
	 * repeatTime starts at -1 rather than 0, so an object from the no-argument constructor reports
	 * -1 until it is set.
	 */
	private int repeatTime = -1;
	/**
	 * The boxed Integer fields from here on can hold null, unlike the primitive hour and minute,
	 * which default to 0.
	 */
	private Integer repeatGap;// 重复间隔
	private Integer date;// 日期
	private Integer year;// 年
	private Integer month;// 月
	private Integer weekNumMonthly;
	private Integer weekNumYear;
	private Integer dayNumYear;
	private String timerGroupId;
	// Remark1 ~ Remark5
	public String Remark1;
	public String Remark2;
	public String Remark3;
	public String Remark4;
	public String Remark5;

	public TimerTask() {
		
	}
	
	/**
	 * The parameter order differs from the field order: month is the eleventh argument and year
	 * the twelfth, so swapping them stores the values in the wrong fields.
	 */
	public TimerTask(String id, int hour, int minute, List<Boolean> day, boolean repeated, boolean enabled, int repeatOption, int repeatTime, Integer repeatGap, Integer date, Integer month, Integer year, Integer weekNumMonthly, Integer dayNumYear, String timerGroupId,
			// Remark1 ~ Remark5
			String Remark1, String Remark2, String Remark3, String Remark4, String Remark5) {
		setId(id);
		setHour(hour);
		setMinute(minute);
		setDay(day);
		setRepeated(repeated);
		setEnabled(enabled);
		setRepeatOption(repeatOption);
		setRepeatTime(repeatTime);
		setRepeatGap(repeatGap);
		setDate(date);
		setYear(year);
		setMonth(month);
		setWeekNumMonthly(weekNumMonthly);
		setDayNumYear(dayNumYear);
		setTimerGroupId(timerGroupId);
		// Remark1 ~ Remark5
		this.Remark1 = Remark1;
		this.Remark2 = Remark2;
		this.Remark3 = Remark3;
		this.Remark4 = Remark4;
		this.Remark5 = Remark5;
	}

	public String getTimerGroupId() {
		return timerGroupId;
	}

	public void setTimerGroupId(String timerGroupId) {
		this.timerGroupId = timerGroupId;
	}

	public Integer getDayNumYear() {
		return dayNumYear;
	}

	public void setDayNumYear(Integer dayNumYear) {
		this.dayNumYear = dayNumYear;
	}

	public Integer getWeekNumYear() {
		return weekNumYear;
	}

	public void setWeekNumYear(Integer weekNumYear) {
		this.weekNumYear = weekNumYear;
	}

	public Integer getWeekNumMonthly() {
		return weekNumMonthly;
	}

	public void setWeekNumMonthly(Integer weekNumMonthly) {
		this.weekNumMonthly = weekNumMonthly;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Integer getDate() {
		return date;
	}

	public void setDate(Integer date) {
		this.date = date;
	}

	public Integer getRepeatGap() {
		return repeatGap;
	}

	public void setRepeatGap(Integer repeatGap) {
		this.repeatGap = repeatGap;
	}

	/**
	 * Boxes the int field, so this never returns null.
	 */
	public Integer getRepeatTime() {
		return repeatTime;
	}

	/**
	 * The Integer argument is unboxed into the int field, so passing null throws a
	 * NullPointerException.
	 */
	public void setRepeatTime(Integer repeatTime) {
		this.repeatTime = repeatTime;
	}

	public int getRepeatOption() {
		return repeatOption;
	}

	public void setRepeatOption(int repeatOption) {
		this.repeatOption = repeatOption;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	public List<Boolean> getDay() {
		return day;
	}

	/**
	 * The list is stored by reference, and nothing here checks its length or contents.
	 */
	public void setDay(List<Boolean> day) {
		this.day = day;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Prints year, month and date before the time of day, then the repeat settings, group id
		// and remarks; unset boxed fields show as null.
		return new StringBuilder().append("(id:").append(getId())
											.append(", year:").append(getYear())
											.append(", month:").append(getMonth())
											.append(", date:").append(getDate())
											.append(", hour:").append(getHour())
											.append(", minute:").append(getMinute())
											.append(", day:").append(getDay())
											.append(", repeated:").append(isRepeated())
											.append(", enabled:").append(isEnabled())
											.append(", repeatOption:").append(getRepeatOption())
											.append(", repeatTime:").append(getRepeatTime())
											.append(", repeatGap:").append(getRepeatGap())
											.append(", weekNumMonthly:").append(getWeekNumMonthly())
											.append(", dayNumYear:").append(getDayNumYear())
											.append(", timerGroupId:").append(getTimerGroupId())
											// Remark1 ~ Remark5
											.append(", Remark1:").append(Remark1)
											.append(", Remark2:").append(Remark2)
											.append(", Remark3:").append(Remark3)
											.append(", Remark4:").append(Remark4)
											.append(", Remark5:").append(Remark5).append(")").toString();
	}
	
}
