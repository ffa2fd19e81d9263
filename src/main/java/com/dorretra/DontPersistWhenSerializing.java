package com.dorretra;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * By using this annotation in a field, this field will not be written to the persistence layer when serialized.
 * (Serialisierung)
 * You will want to use this for referenced fields that are implemented in more than one class of persistent objects
 * to avoid collisions when storing these references. 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DontPersistWhenSerializing {

}
