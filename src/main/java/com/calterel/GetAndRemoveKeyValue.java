/*
 * Searches or prunes a nested tree of MultiValueMap and ArrayList values, depth-first by key name.
 * The get path clears type and getCheck, then getKeyValue and arrayMVMIteration call each other
 * until an entry matches the key and its value list starts with a String. That entry's first value
 * goes into type, and getCheck set to 1 stops every enclosing loop. The remove path works the same
 * way with the check flag and edits the given map in place.
 */
package com.calterel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.MultiValueMap;

public class GetAndRemoveKeyValue {
	public String type=null;
	public int getCheck=0,check=0;
	
	public String getMVPKeyValue(final MultiValueMap mvpObject, final String key) throws Exception{
		// Both flags must be cleared first: a getCheck left at 1 would stop the loops before the
		// first entry, and a stale type would be returned when nothing matches.
		getCheck=0;
		type=null;
		return getKeyValue(mvpObject,key);
	}
	public String getKeyValue(MultiValueMap mvpObject, String fieldKey) throws Exception{
		try{
			Set set = mvpObject.entrySet();
			Iterator iterator = set.iterator();
			while(iterator.hasNext() && getCheck!=1) {
				Map.Entry me = (Map.Entry)iterator.next();
				Object values=me.getValue();
				if(values instanceof MultiValueMap){
					// The recursive return value is not used; a match is reported only through
					// type and getCheck.
					getKeyValue((MultiValueMap) values,fieldKey);
				}
				else if(values instanceof ArrayList){
					ArrayList<Object> arrMapMVP=(ArrayList<Object>)values;
					// Only the first element picks the branch, and an empty list makes next()
					// throw, which the catch wraps. Lists of nested maps go to arrayMVMIteration.
					if(arrMapMVP.iterator().next() instanceof String){
						String mapKey= (String)me.getKey();

						if(mapKey.equals(fieldKey)){
							ArrayList<String> valueString =(ArrayList<String>)me.getValue();
							type=valueString.get(0);
							getCheck=1;
							break;
						}
					}
					else 
						arrayMVMIteration(values,fieldKey);
				}
			}
		}
		catch(Exception e){
			throw new Exception(e);
		}
		return type;
	}
	
	public void arrayMVMIteration(Object values,String fieldKey)throws Exception{
		ArrayList<Object> arrMapMVP=(ArrayList<Object>)values;

		Iterator iterator = arrMapMVP.iterator();
		while(iterator.hasNext() && getCheck!=1) {
			Object object=iterator.next();
			if(object instanceof MultiValueMap){
				getKeyValue((MultiValueMap) object,fieldKey);
			}
			else if(object instanceof ArrayList){
				arrayMVMIteration(object,fieldKey);
			}
		}
	}
	
	public MultiValueMap removeMVPKey(MultiValueMap mvpObject,String key) throws Exception{
		MultiValueMap resultMVP=new MultiValueMap();
		try {
			check=0;
			
			// If removeKey throws, the exception is printed and the empty map made above is
			// returned in place of the input.
			resultMVP=removeKey( mvpObject, key);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return resultMVP;

	}

	public MultiValueMap removeKey(MultiValueMap mvpObject, String fieldKey)throws Exception {
		try{
			final Map<String,Object> map= mvpObject;

			// map is the caller's own object, so the removal is seen through mvpObject, and that
			// same map is returned.
			if(map.containsKey(fieldKey))
			{
				map.remove(fieldKey);
				check=1;
				return (MultiValueMap)map;
			}
			
			Set set = map.entrySet();
			Iterator iterator = set.iterator();
			while(iterator.hasNext() && check!=1) {
				Map.Entry me = (Map.Entry)iterator.next();
				Object values=me.getValue();
				if(values instanceof MultiValueMap){
					removeKey((MultiValueMap) values,fieldKey);
				}
				else if(values instanceof ArrayList){
					ArrayList<Object> arrMapMVP=(ArrayList<Object>)values;
					if(arrMapMVP.iterator().next() instanceof String){
						String mapKey= (String)me.getKey();

						if(mapKey.equals(fieldKey)){
							map.remove(mapKey);
							// Leaving right after the removal keeps the entry-set iterator from
							// being advanced over a map that has just changed.
							break;
						}
					}
					else 
						arrayremMVMIteration(values,fieldKey);
				}
			}
			return (MultiValueMap)map;
		}
		catch(Exception e){
			throw new Exception(e);
		}
	}

	public void arrayremMVMIteration(Object values,String fieldKey)throws Exception{
		ArrayList<Object> arrMapMVP=(ArrayList<Object>)values;

		Iterator iterator = arrMapMVP.iterator();
		while(iterator.hasNext() && check!=1) {
			Object object=iterator.next();
			if(object instanceof MultiValueMap){
				removeKey((MultiValueMap) object,fieldKey);
			}
			else if(object instanceof ArrayList){
				arrayremMVMIteration(object,fieldKey);
			}
		}
	}
}
