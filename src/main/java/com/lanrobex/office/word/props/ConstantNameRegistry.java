/*
 * Keeps a process-wide map from integer constants to field names, filled by scanning classes
 * reflectively, so numeric keys can be shown by name.
 */
package com.lanrobex.office.word.props;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ConstantNameRegistry
{
	private static SparseArray nameTable = new SparseArray() ;
	
	public static void registerField(Field f)
	{
		registerField(f, 0) ;
	}
	
	public static void registerField(Field f, int flags)
	{
		Class type = f.getType() ;
		// Only int fields whose modifiers are exactly public, static and final qualify, so a field
		// with any extra modifier, or a private one, is skipped.
		if (type.isPrimitive() && (type.equals(int.class)) && (f.getModifiers() == (Modifier.FINAL|Modifier.PUBLIC|Modifier.STATIC)))
		{
			int value;
			try {
				value = f.getInt(null);
				// flags works as a lower bound on the value; with 0, negative constants are not
				// registered.
				if (value >= flags) {
					putName(value, f.getName()) ;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}			
	}
	
	public static void putName(int value, String name)
	{
		// The first name registered for a value wins, and later duplicates are ignored.
		if (nameTable.get(value) == null)
		{
			nameTable.put(value, name) ;
		}
	}
	
	public static void registerClass(Class cls)
	{
		registerClassFrom(cls, 0) ;
	}
	public static void registerClassFrom(Class cls, int flags)
	{
		Field[] fields = cls.getDeclaredFields() ;
		for (Field f : fields)
		{		
			registerField(f, flags) ;
		}
	}
	
	public static String getName(int key)
	{
		return (String)nameTable.get(key) ;
	}
	
	

}
