/*
 * Reads and writes fields by name through reflection, forcing access to private ones;
 * getDeclaredField searches only the instance's runtime class, so inherited fields are not found.
 */
package com.torbedor.iReader.tools;

import java.lang.reflect.Field;

public class ReflectUtils {
	public static void setFieldValue(Object instance, String name, Object value) {
		try {
			Field field = instance.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(instance, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void setFieldValueOrThrow(Object instance, String name, Object value) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
		
			Field field = instance.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(instance, value);
		
	}
	
	
	
	
	public static Object getFieldValue(Object instance, String name) {
		try {
			Field field = instance.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(instance);
		} catch (Exception e) {
			e.printStackTrace();
			// A lookup failure and a field that really holds null both come back as null here.
			return null;
		}
	}
}
