/*
 * Carries a device MAC, a city name and climate readings (PM2.5, temperature, humidity, a cold
 * grade, air quality text and weather text) as server command 0x9C. toBytes turns the @Expose
 * fields into JSON with the codec's expose-aware Gson and puts the command byte in front.
 * fromBytes strips that byte, parses the rest into a temporary instance and copies each field into
 * this one, so the caller's object is filled in place and returned.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 返回城市气候数据
 * <p>简述：返回城市气候数据命令类
 */
public class CMD9C_ServerReturnCityEnv extends ServerCommand {

	/**
	 * As a signed Java byte, (byte) 0x9c is -100, the same value as 0x9C.
	 */
	public static final byte Command = (byte) 0x9c;
	@Expose private String mac;
	@Expose private String city;
	/**
	 * The numeric readings are primitive doubles, so a field missing from received JSON stays 0.0
	 * rather than null.
	 */
	@Expose private double PM25;
	@Expose private double temperature;
	@Expose private double humidity;
	@Expose private double coldGrade;
	@Expose private String airQuality;
	@Expose private String weather; 
	
	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getAirQuality() {
		return airQuality;
	}

	public void setAirQuality(String airQuality) {
		this.airQuality = airQuality;
	}

	public double getColdGrade() {
		return coldGrade;
	}

	public void setColdGrade(double coldGrade) {
		this.coldGrade = coldGrade;
	}

	public double getHumidity() {
		return humidity;
	}

	public void setHumidity(double humidity) {
		this.humidity = humidity;
	}

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public double getPM25() {
		return PM25;
	}

	public void setPM25(double PM25) {
		this.PM25 = PM25;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
	
	public CMD9C_ServerReturnCityEnv() {
		CMDByte = Command;
	}
	
	/**
	 * weather is not a parameter here, so an object built this way leaves weather null until
	 * setWeather is called.
	 */
	public CMD9C_ServerReturnCityEnv(String mac, String city, double pM25, double temperature, double humidity,
			double coldGrade, String airQuality) {
		CMDByte = Command;
		setMac(mac);
		setCity(city);
		setPM25(pM25);
		setTemperature(temperature);
		setHumidity(humidity);
		setColdGrade(coldGrade);
		setAirQuality(airQuality);
	}
	
	@Override
	public final byte[] toBytes() {
		final String jsonString = ProtocolCodec.getExposeGson().toJson(this);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
			Log2.log(getClass().getName()+ "Generate JSON string is :\n" + jsonString, Log2.LEVEL_DEBUG);
		}
		return ByteUtils.packTypeAndString(CMDByte, jsonString);
	}

	@Override
	public final ServerCommand fromBytes(byte[] bytes) {
		if (bytes == null) return null;
		// The first byte is stored as the command byte without comparing it to Command; an empty
		// array throws an index exception here.
		CMDByte = bytes[0];
		// The JSON body is all bytes after the first, decoded with the platform default charset.
		String jsonString = new String(bytes, 1, bytes.length - 1);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
			Log2.log(getClass().getName()+ "Read JSON string is :\n" + jsonString, Log2.LEVEL_DEBUG);
		}
		// All eight exposed fields, weather included, are copied from the parsed instance so that
		// this object, not a new one, holds the result.
		CMD9C_ServerReturnCityEnv cmd = ProtocolCodec.getExposeGson().fromJson(jsonString, CMD9C_ServerReturnCityEnv.class);
		setMac(cmd.getMac());
		setCity(cmd.getCity());
		setPM25(cmd.getPM25());
		setTemperature(cmd.getTemperature());
		setHumidity(cmd.getHumidity());
		setColdGrade(cmd.getColdGrade());
		setAirQuality(cmd.getAirQuality());
		setWeather(cmd.getWeather());
		
		return this;
	}

	@Override
	public String toString() {
		// Prints all eight payload fields in order; unset strings show as null and unset doubles
		// as 0.0.
		return new StringBuilder().append("mac:").append(getMac())
											.append(", city:").append(getCity())
											.append(", PM25:").append(getPM25())
											.append(", temperature:").append(getTemperature())
											.append(", humidity:").append(getHumidity())
											.append(", coldGrade:").append(getColdGrade())
											.append(", airQuality:").append(getAirQuality())
											.append(", weather:").append(getWeather()).toString();
	}
	
}
