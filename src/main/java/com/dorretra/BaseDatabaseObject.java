/*
 * Base for entity classes that reads and writes bean properties by name through reflection and
 * turns them into a flat string of the class name and field:value pairs, each ended by ';'.
 * Getters are looked up by get and is prefixes on each call. Setters come from a per-instance
 * cache of the runtime class's declared methods, built on first use. setFieldValue builds the
 * setter's argument from a string through the parameter type's String constructor, so the two
 * persistence-string methods can round-trip column fields.
 */
package com.dorretra;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.persistence.Column;

public abstract class BaseDatabaseObject {
	
	public final static String NULL_VALUE_STR = "$$NULLVALUE$$";
	// Stands for ';' inside a persisted value, as ';' ends each field
	private final static String SEMICOLON_STR = "$$SEMICOLON$$";
	public final String XML_FIELD_NAME = "xmlData";
	private Hashtable<String, Method> methodMap = null;
	
	/**
	 * 
	 * To construct the collection of methods with methods name as key
	 */
	private void constructMethodMap() {
		methodMap = new Hashtable<String, Method>();
		// Only methods declared on the runtime class are cached, not inherited ones; overloads
		// share a name, so one replaces the others.
		Method[] methodList = this.getClass().getDeclaredMethods();
		for(int iCtr = 0 ; iCtr < methodList.length ; iCtr++) {
			String sTmpMethodName = methodList[iCtr].getName();
			methodMap.put(sTmpMethodName, methodList[iCtr]);
		}
	}
	
	/**
	 * To save Object in DB
	 */
	public void save(){
		DBCommonOpertion.saveObject(this);
	}
	
	/**
	 * To delete Object in DB
	 */
	public void delete(){
		DBCommonOpertion.deleteObject(this);
	}

	private String modifiedFieldName(String fieldName) {
		// Upper-cases only the first character, e.g. name gives Name; an empty name throws.
		char cType = fieldName.charAt(0);
		cType = Character.toUpperCase(cType);
		String sType = "" + cType;
		String sCap = fieldName.substring(1);
		sType += sCap;
		return sType;
	}

	public Object getFieldValue(String sField) {
		Method method = null;
		Object retvalue = null;
		sField = modifiedFieldName(sField);
		String sMethodName[] = new String[] { "get" + sField, "is" + sField };
		for (int iCtr = 0; iCtr < sMethodName.length; iCtr++) {
			method = null;
			try {
				// getMethod finds public methods, inherited ones included, and getDeclaredMethod
				// then finds non-public ones declared here. Any failure of invoke, such as an
				// access error, leaves the result null.
				method = this.getClass().getMethod(sMethodName[iCtr]);
			} catch (NoSuchMethodException e) {
				try {
					method = this.getClass().getDeclaredMethod(sMethodName[iCtr]);
				} catch (NoSuchMethodException _e) {
				}
			}
			if (method != null)
				break;
		}
		try {
			if (method == null)
				return null;
			retvalue = method.invoke(this, new Object[] {});
		} catch (Exception e) {
		}
		return retvalue;
	}

	public void setFieldValue(String sField, String sValue) {
		// To construct method map
		if (methodMap == null) {
			constructMethodMap();
		}
		if (NULL_VALUE_STR.equals(sValue)) {
			sValue = null;
		}

		String sMethod = "set" + modifiedFieldName(sField);
		Method setMethod = null;
		try {
			setMethod = methodMap.get(sMethod);
			if (setMethod == null)
				return;
			Class[] parameters = setMethod.getParameterTypes();
			if ((parameters == null) || (parameters.length == 0))
				return;
			Class[] parameter = { parameters[0] };

			if (parameter[0] == Date.class) {
				Object arg = null;
				// Dates travel as epoch milliseconds, parsed with Long.parseLong and passed to the
				// Date(long) constructor.
				Constructor constr = parameter[0].getConstructor(new Class[] { long.class });
				if (constr != null) {
					if (sValue != null)
						arg = constr.newInstance(new Object[] { Long.parseLong(sValue) });
				} else {
					arg = sValue;
				}
				setMethod.invoke(this, new Object[] { arg });
			} else if (parameter[0] == char.class || parameter[0] == Character.class) {
				// Character has no String constructor
				setMethod.invoke(this, new Object[] { (sValue != null) ? sValue.charAt(0) : null });
			} else {
				// Primitives are swapped for their wrappers so a String constructor exists, e.g.
				// int with "42" gives new Integer("42"), which invoke unboxes. A type without one,
				// or a null for a primitive parameter, throws, and the setter is silently skipped.
				if (parameter[0] == int.class) {
					parameter[0] = Integer.class;
				} else if (parameter[0] == long.class) {
					parameter[0] = Long.class;
				} else if (parameter[0] == short.class) {
					parameter[0] = Short.class;
				} else if (parameter[0] == byte.class) {
					parameter[0] = Byte.class;
				} else if (parameter[0] == boolean.class) {
					parameter[0] = Boolean.class;
				} else if (parameter[0] == float.class) {
					parameter[0] = Float.class;
				} else if (parameter[0] == double.class) {
					parameter[0] = Double.class;
				}
				Object arg = null;
				Constructor constr = parameter[0].getConstructor(new Class[] { String.class });
				if (constr != null) {
					if (sValue != null)
						arg = constr.newInstance(new Object[] { sValue });
				} else {
					arg = sValue;
				}
				setMethod.invoke(this, new Object[] { arg });
			}
		} catch (Exception e) {}
	}

	public void setFieldObjectValue(String sField, Object objectValue) {
		// To construct method map
		if (methodMap == null) {
			constructMethodMap();
		}
		if (NULL_VALUE_STR.equals(objectValue)) {
			objectValue = null;
		}

		String sMethod = "set" + modifiedFieldName(sField);
		Method setMethod = null;
		try {
			setMethod = methodMap.get(sMethod);
			if (setMethod == null)
				return;
			// The value is passed unconverted; a type mismatch throws and is ignored, leaving the
			// field unchanged.
			setMethod.invoke(this, new Object[] { objectValue });
		} catch (Exception e) {}
	}

	public String toPersistenceString() {
		Field[] fields = getClass().getDeclaredFields();
		StringBuilder persistence = new StringBuilder();
		persistence.append(getClass().getName() + ";");

		for (int ictr = 0; ictr < fields.length; ictr++) {
			// Only @Column fields declared on the runtime class are written, each read through its
			// getter. Example: title holding a;b gives title:a$$SEMICOLON$$b; and a null title
			// gives title:$$NULLVALUE$$;.
			Column anno = fields[ictr].getAnnotation(Column.class);
			if (anno == null) {
				continue;
			}
			DontPersistWhenSerializing dpwc = fields[ictr].getAnnotation(DontPersistWhenSerializing.class);
			if (dpwc != null) {
				continue;
			}
			String sField = (fields[ictr]).getName();
			Object value = getFieldValue(sField);
			if(value != null){
				if (value instanceof Date) {
					persistence.append(sField + ":" + ((Date) value).getTime() + ";");
				} else {
					persistence.append(sField + ":" + value.toString().replace(";", SEMICOLON_STR) + ";");
				}
			} else {
				persistence.append(sField + ":" + NULL_VALUE_STR + ";");
			}
		}
		return persistence.toString();
	}

	public void fromPersistenceString(String sData) {
		// To construct method map
		if (methodMap == null) {
			constructMethodMap();
		}

		StringTokenizer st = new StringTokenizer(sData, ";");
		while (st.hasMoreTokens()) {
			StringTokenizer stField = new StringTokenizer(st.nextToken(), ":");
			String sKey = null;
			if (stField.hasMoreTokens())
				sKey = stField.nextToken();
			String sValue = null;
			// The value is all after the first ':', as it may hold ':' itself
			if (stField.hasMoreTokens())
				sValue = stField.nextToken("").substring(1);
			// The leading class-name token has no ':' and is skipped here. A field written as
			// title: also lacks a second token, so an empty value never reaches its setter.
			if (sKey == null || sValue == null)
				continue;
			setFieldValue(sKey, sValue.replace(SEMICOLON_STR, ";"));
		}
	}
}
