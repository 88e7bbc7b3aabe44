/*
 * Wraps a Bundle so that a boolean read which throws, including on a null bundle, returns the
 * caller's default instead.
 */
package com.tencent.weiyungallery.wrappers.extras;

import android.os.Bundle;

public class SafeBundle {
	
	protected Bundle bundle;
	
	public SafeBundle(Bundle bundle){
		this.bundle = bundle;
	}
	
	public boolean getBooleanSafe(String name, boolean defaultValue){
        try{
            defaultValue = bundle.getBoolean(name, defaultValue);
        }
        catch(Throwable e){

        }
        return defaultValue;
    }

}
