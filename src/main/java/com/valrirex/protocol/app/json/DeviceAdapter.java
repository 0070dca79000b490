/*
 * Turns a JSON object into a concrete Device subclass, chosen by its integer "category" and "type"
 * fields and, for one type, a "subType" field, and turns devices back into JSON trees. The Gson
 * callback deserialize first picks the class and then parses once. The static parseDevice parses
 * inside each branch, with the same mapping. Unlike the command adapter, an unmatched combination
 * throws JsonParseException instead of falling back to a base class. Serialization uses the plain
 * Gson instance from ProtocolCodec.
 */
package com.valrirex.protocol.app.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valrirex.protocol.app.object.device.YSLDevice;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.entity.AirConditionDevice;
import com.valrirex.protocol.common.device.entity.AirPurifierDevice;
import com.valrirex.protocol.common.device.entity.FanDevice;
import com.valrirex.protocol.common.device.entity.IRDevice;
import com.valrirex.protocol.common.device.entity.LEDDevice;
import com.valrirex.protocol.common.device.entity.NHAirPurifierDevice;
import com.valrirex.protocol.common.device.entity.NuodeDevice;
import com.valrirex.protocol.common.device.entity.PlugDevice;
import com.valrirex.protocol.common.device.entity.PowerSocket;
import com.valrirex.protocol.common.device.entity.SocketDevice;
import com.valrirex.protocol.common.device.entity.SwitchDevice;

import java.lang.reflect.Type;

public final class DeviceAdapter implements JsonDeserializer, JsonSerializer {
	
	@Override
	public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
		      throws JsonParseException {
		// Holds the chosen subclass, and the object itself is parsed only once, at the end of the
		// method.
		Class<? extends Device> dc = null;
		Gson gson = ProtocolCodec.getGson();
		JsonObject jsonObject = json.getAsJsonObject();
		JsonElement typeJe = jsonObject.get("type");
		JsonElement categoryJe = jsonObject.get("category");
		// Both fields are read as Integer and unboxed into int, so the value must be a number that
		// fits an int.
		int type = gson.fromJson(typeJe, Integer.class);
		int category = gson.fromJson(categoryJe, Integer.class);
		// Only categories 0 and 1 are mapped, and any other category ends in the default branch's
		// exception.
		switch (category) {
		case 0:
			switch (type) {
			case 0:
				// Type 0 and type 7 both give PlugDevice, and so does category 1 with type 1.
				dc = PlugDevice.class;
				break;
			case 1:
				dc = PowerSocket.class;
				break;
			case 4:
				dc = LEDDevice.class;
				break;
			case 5:
				dc = AirConditionDevice.class;
				break;
			case 20:
				dc = NuodeDevice.class;
				break;
			case 21:
				dc = IRDevice.class;
				break;
			case 22:
				dc = FanDevice.class;
				break;
			case 23:
				// Type 23 needs a second lookup: subType 1 gives SocketDevice, subType 2 gives
				// SwitchDevice, and any other subType or a missing key gives YSLDevice, for
				// example subType 5 yields YSLDevice.
				JsonElement subTypeJe = jsonObject.get("subType");
				if ( subTypeJe != null) {
					int subType = gson.fromJson(subTypeJe, Integer.class);
					switch (subType) {
					case 1:
						dc = SocketDevice.class;
						break;
					case 2:
						dc = SwitchDevice.class;
						break;
					default:
						dc = YSLDevice.class;
						break;
					}
				} else {
					dc = YSLDevice.class;
				}
				break;
			case 24:
				dc = AirPurifierDevice.class;
				break;
			case 25:
				dc = NHAirPurifierDevice.class;
				break;
			case 7:
				dc = PlugDevice.class;
				break;
			default:
				// The message shows the type value whichever switch failed, so an unknown category
				// also reports the type number.
				throw new JsonParseException("Unkown type: " + type);
			}
			break;
		case 1:
			switch (type) {
			case 1:
				dc = PlugDevice.class;
				break;
			default:
				throw new JsonParseException("Unkown type: " + type);
			}
			break;
		default:
			throw new JsonParseException("Unkown type: " + type);
		}
		// Parses the whole original element as the chosen subclass, so fields of the subclass that
		// are absent from the JSON keep their Gson defaults.
		return gson.fromJson(json, dc);
	}
	
	@Override
	public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		// Throws ClassCastException when src is not a Device.
		Device device = (Device) src;
		return ProtocolCodec.getPlainGson().toJsonTree(device);
	}	
	
	/**
	 * Same category/type/subType table as deserialize, and the two must stay in step so both
	 * routes build the same class for the same JSON.
	 */
	public static Device parseDevice(JsonElement jsonElement) throws JsonParseException {
		Device device = null;
		Gson gson = ProtocolCodec.getGson();
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		JsonElement typeJe = jsonObject.get("type");
		JsonElement categoryJe = jsonObject.get("category");
		int type = gson.fromJson(typeJe, Integer.class);
		int category = gson.fromJson(categoryJe, Integer.class);
		switch (category) {
		case 0:
			switch (type) {
			case 0:
				device = gson.fromJson(jsonElement, PlugDevice.class);
				break;
			case 1:
				device = gson.fromJson(jsonElement, PowerSocket.class);
				break;
			case 4:
				device = gson.fromJson(jsonElement, LEDDevice.class);
				break;
			case 5:
				device = gson.fromJson(jsonElement, AirConditionDevice.class);
				break;
			case 20:
				device = gson.fromJson(jsonElement, NuodeDevice.class);
				break;
			case 21:
				device = gson.fromJson(jsonElement, IRDevice.class);
				break;
			case 22:
				device = gson.fromJson(jsonElement, FanDevice.class);
				break;
			case 23:
				JsonElement subTypeJe = jsonObject.get("subType");
				// A missing subType and an unmatched subType both lead to YSLDevice here, matching
				// deserialize.
				if ( subTypeJe == null) {
					device = gson.fromJson(jsonElement, YSLDevice.class);
				} else {
					int subType = gson.fromJson(subTypeJe, Integer.class);
					switch (subType) {
					case 1:
						device = gson.fromJson(jsonElement, SocketDevice.class);
						break;
					case 2:
						device = gson.fromJson(jsonElement, SwitchDevice.class);
						break;
					default:
						device = gson.fromJson(jsonElement, YSLDevice.class);
						break;
					}
				}
				break;
			case 24:
				device = gson.fromJson(jsonElement, AirPurifierDevice.class);
				break;
			case 25:
				device = gson.fromJson(jsonElement, NHAirPurifierDevice.class);
				break;
			case 7:
				device = gson.fromJson(jsonElement, PlugDevice.class);
				break;
			default:
				throw new JsonParseException("Unkown type: " + type);
			}
			break;
		case 1:
			switch (type) {
			case 1:
				// Category 1 accepts only type 1, and every other type in it is rejected.
				device = gson.fromJson(jsonElement, PlugDevice.class);
				break;
			default:
				throw new JsonParseException("Unkown type: " + type);
			}
			break;
		default:
			throw new JsonParseException("Unkown type: " + type);
		}
		return device;
	}
	
	
	/**
	 * Gives the same tree as serialize, for direct use without a Gson adapter.
	 */
	public static JsonElement deviceToJson(Device device) {
		return ProtocolCodec.getPlainGson().toJsonTree(device);
	}
}
