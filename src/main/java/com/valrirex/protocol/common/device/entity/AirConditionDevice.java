/*
 * Holds an air conditioner's on flag, mode, speed, direction, two temperatures and a manid value
 * on top of the common device fields, and converts them to and from bytes. write() first lets the
 * base class write its own fields into the stream and then appends this class's fields. read()
 * must take them from a fresh stream in exactly that order, and it returns this instance. Every
 * constructor fixes the type code at 5, except the copy constructor, which takes the source's
 * type.
 */
package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AirConditionDevice extends CommonDevice {

	private static final long serialVersionUID = -1038408135949452788L;
	
	/**
	 * Mode codes run from 0 to 4, and speeds and directions from 0 to 3; each group uses 0 for its
	 * automatic value.
	 */
	public static final int COOL_MODE = 1;
	public static final int WET_MODE = 2;
	public static final int WIND_MODE =3;
	public static final int WARM_MODE = 4;
	public static final int AUTO_MODE = 0;
		
	public static final int HI_SPEED = 3;
	public static final int MID_SPEED = 2;
	public static final int LOW_SPEED = 1;
	public static final int AUTO_SPEED = 0;
	
	public static final int VECT_DIRECTION = 1;
	public static final int LEFT_RIGHT_DIRECTION = 3;
	public static final int UP_DOWN_DIRECTION = 2;
	public static final int AUTO_DIRECTION = 0;
	
	private boolean on;//开关
	private int mode;//运行模式
	private int speed;//风速
	private int direction;//方向
	/**
	 * Unlike mode, speed and direction, which take one byte each, both temperatures are doubles
	 * and go through ByteUtils.writeDouble and ByteUtils.readDouble.
	 */
	private double temperature;//空调设定温度
	private double envtemp;//室内温度
	/**
	 * Held as an int but written as a single byte, so only values from 0 to 255 come back
	 * unchanged from read().
	 */
	private int manid;
	
	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public double getEnvtemp() {
		return envtemp;
	}

	public void setEnvtemp(double envtemp) {
		this.envtemp = envtemp;
	}

	public int getManid() {
		return manid;
	}

	public void setManid(int manid) {
		this.manid = manid;
	}
	public AirConditionDevice(){
		this.setType(5);
	}

	/**
	 * Takes both temperatures as ints, which are widened to double when stored. The base fields
	 * are set before the type code, which is fixed at 5.
	 */
	public AirConditionDevice( String id, String pid, String name, 
			String place,boolean online, 
			boolean on, int mode, int speed, int direction,int temperature, int envtemp, int manid) {
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		this.setType(5);
		setOnline(online);
		setOn(on);
		setMode(mode);
		setSpeed(speed);
		setDirection(direction);
		setTemperature(temperature);
		setEnvtemp(envtemp);
		setManid(manid);
	}

	/**
	 * Copies every field from the given device, including version and type. The id, pid, name and
	 * place pass through String.valueOf before they are stored.
	 */
	public AirConditionDevice(AirConditionDevice random) {
		setId(String.valueOf(random.getId()));
		setPid(String.valueOf(random.getPid()));
		setName(String.valueOf(random.getName()));
		setPlace(String.valueOf(random.getPlace()));
		setVersion(random.getVersion());
		setType(random.getType());
		setOnline(random.isOnline());
		setOn(random.isOn());
		setMode(random.getMode());
		setSpeed(random.getSpeed());
		setDirection(random.getDirection());
		setTemperature(random.getTemperature());
		setEnvtemp(random.getEnvtemp());
		setManid(random.getManid());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(super.toString()).append(", ");
		sb.append("mode:").append(getMode()).append(", ");
		sb.append("speed:").append(getSpeed()).append(", ");
		sb.append("direction:").append(getDirection()).append(", ");
		sb.append("temperature:").append(getTemperature()).append(", ");
		sb.append("envtemp:").append(getEnvtemp()).append(", ");
		sb.append("manid:").append(getManid()).append(")");
		return sb.toString();
	}
	
	@Override
	public byte[] write() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		super.write(bos);
		// OutputStream.write(int) keeps only the low 8 bits, so mode, speed, direction and manid
		// must each fit in 0 to 255. For example, a manid of 300 is written as 44.
		bos.write(this.getMode());
		bos.write(this.getSpeed());
		bos.write(this.getDirection());
		ByteUtils.writeDouble(bos, this.getTemperature());
		ByteUtils.writeDouble(bos, this.getEnvtemp());
		bos.write(this.getManid());
		return bos.toByteArray();
	}

	@Override
	public AirConditionDevice read(byte[] b) throws IOException {
		// Each bis.read() yields a value from 0 to 255, or -1 once the array is used up. A
		// one-byte field read past the end of the data therefore holds -1 instead of throwing.
		InputStream bis = new ByteArrayInputStream(b);
		super.read(bis);
		this.setMode(bis.read());
		this.setSpeed(bis.read());
		this.setDirection(bis.read());
		this.setTemperature(ByteUtils.readDouble(bis));
		this.setEnvtemp(ByteUtils.readDouble(bis));
		this.setManid(bis.read());
		return this;
	}
	
	@Override
	public byte[] writeState() {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public AirConditionDevice readState(byte[] b) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] writeMask(List<Integer> para) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public List<Integer> readMask(byte[] b) {
		throw new IllegalStateException("Not implement");
	}

	@Override
	public byte[] generateState(byte[] mask, byte[] state) {
		throw new IllegalStateException("Not implement");
	}
	/**
	 * Changes no field, and para is not used.
	 */
	@Override
	public void defaultState(String para) {
		
	}
	
}
