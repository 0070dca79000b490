/*
 * Turns a JSON object into a command object, choosing the concrete class from the number stored
 * under the "CMDByte" key, and turns command objects back into JSON trees. The Gson deserializer
 * callback and the static parseCommand run the same dispatch, so they return the same class for
 * the same input. Known command numbers are read with ProtocolCodec.getGson(). Unknown or absent
 * numbers, and all serialization, go through ProtocolCodec.getPlainGson() as a plain
 * CommandObject.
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
import com.valrirex.protocol.app.object.other.CMD04_Object;
import com.valrirex.protocol.app.object.other.CMD05_Object;
import com.valrirex.protocol.app.object.other.CMD24_Object;
import com.valrirex.protocol.app.object.other.CMD25_Object;
import com.valrirex.protocol.app.object.other.CMD34_Object;
import com.valrirex.protocol.app.object.other.CMD35_Object;
import com.valrirex.protocol.app.object.other.CMD3C_Object;
import com.valrirex.protocol.app.object.other.CMD3D_Object;
import com.valrirex.protocol.app.object.other.CMD83_Object;
import com.valrirex.protocol.app.object.other.CMD84_Object;
import com.valrirex.protocol.app.object.other.CMD8B_Object;
import com.valrirex.protocol.app.object.other.CMD8C_Object;
import com.valrirex.protocol.app.object.other.CommandObject;
import com.valrirex.protocol.common.ProtocolCodec;

import java.lang.reflect.Type;

public final class CommandAdapter implements JsonDeserializer, JsonSerializer {
	
	@Override
	public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
		      throws JsonParseException {
		Object obj = null;
		Gson gson = ProtocolCodec.getGson();
		Gson gson2 = ProtocolCodec.getPlainGson();
		// getAsJsonObject throws IllegalStateException when the element is an array or primitive,
		// so the input must be a JSON object.
		JsonObject jsonObject = json.getAsJsonObject();
		JsonElement je = jsonObject.get("CMDByte");
		// With no "CMDByte" key the object cannot be matched to a subclass and falls through to
		// the generic parse in the else branch.
		if (je != null) {
			// The number is narrowed to a Java byte, so the case labels below use signed byte
			// values.
			byte cmd = gson.fromJson(je, Byte.class);
			// Each case pairs one command number with its subclass, and the whole object is parsed
			// again as that class, for example "CMDByte": 36 matches 0x24 and yields a
			// CMD24_Object.
			switch (cmd) {
			case 4:
				obj = gson.fromJson(json, CMD04_Object.class);
				break;
			case 5:
				obj = gson.fromJson(json, CMD05_Object.class);
				break;
			case 0x24:
				obj = gson.fromJson(json, CMD24_Object.class);
				break;
			case 0x25:
				obj = gson.fromJson(json, CMD25_Object.class);
				break;
			case 0x34:
				obj = gson.fromJson(json, CMD34_Object.class);
				break;
			case 0x35:
				obj = gson.fromJson(json, CMD35_Object.class);
				break;
			case 0x3c:
				obj = gson.fromJson(json, CMD3C_Object.class);
				break;
			case 0x3d:
				obj = gson.fromJson(json, CMD3D_Object.class);
				break;
			// Command numbers of 0x80 and above appear as negative bytes: 0x83 is 131, and 131 -
			// 256 = -125 = -0x7d, so a JSON value of -125 selects CMD83_Object.
			case -0x7d:
				obj = gson.fromJson(json, CMD83_Object.class);
				break;
			case -0x7c:
				obj = gson.fromJson(json, CMD84_Object.class);
				break;
			case -0x75:
				obj = gson.fromJson(json, CMD8B_Object.class);
				break;
			case -0x74:
				obj = gson.fromJson(json, CMD8C_Object.class);
				break;
			default:
				// Any number without a case still yields an object, as a base CommandObject
				// through the plain Gson instance, not an error.
				obj = gson2.fromJson(json, CommandObject.class);
				break;
			}
		} else {
			obj = gson2.fromJson(json, CommandObject.class);
		}
		return obj;
	}
	
	@Override
	public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		// Throws ClassCastException when src is not a CommandObject.
		CommandObject object = (CommandObject) src;
		return ProtocolCodec.getPlainGson().toJsonTree(object);
	}	
	
	/**
	 * Static, typed form of deserialize with the same case table, so both must be edited together
	 * when a command class is added.
	 */
	public static CommandObject parseCommand(JsonElement jsonElement) throws JsonParseException {
		CommandObject obj = null;
		Gson gson = ProtocolCodec.getGson();
		Gson gson2 = ProtocolCodec.getPlainGson();
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		JsonElement je = jsonObject.get("CMDByte");
		if (je != null) {
			byte cmd = gson.fromJson(je, Byte.class);
			switch (cmd) {
			case 4:
				obj = gson.fromJson(jsonElement, CMD04_Object.class);
				break;
			case 5:
				obj = gson.fromJson(jsonElement, CMD05_Object.class);
				break;
			case 0x24:
				obj = gson.fromJson(jsonElement, CMD24_Object.class);
				break;
			case 0x25:
				obj = gson.fromJson(jsonElement, CMD25_Object.class);
				break;
			case 0x34:
				obj = gson.fromJson(jsonElement, CMD34_Object.class);
				break;
			case 0x35:
				obj = gson.fromJson(jsonElement, CMD35_Object.class);
				break;
			case 0x3c:
				obj = gson.fromJson(jsonElement, CMD3C_Object.class);
				break;
			case 0x3d:
				obj = gson.fromJson(jsonElement, CMD3D_Object.class);
				break;
			case -0x7d:
				obj = gson.fromJson(jsonElement, CMD83_Object.class);
				break;
			case -0x7c:
				obj = gson.fromJson(jsonElement, CMD84_Object.class);
				break;
			case -0x75:
				obj = gson.fromJson(jsonElement, CMD8B_Object.class);
				break;
			case -0x74:
				obj = gson.fromJson(jsonElement, CMD8C_Object.class);
				break;
			default:
				obj = gson2.fromJson(jsonElement, CommandObject.class);
				break;
			}
		} else {
			obj = gson2.fromJson(jsonElement, CommandObject.class);
		}
		return obj;
	}
	
	
	/**
	 * Same conversion as serialize, for callers that are not going through Gson's adapter
	 * machinery.
	 */
	public static JsonElement commandToJson(CommandObject object) {
		return ProtocolCodec.getPlainGson().toJsonTree(object);
	}
}
