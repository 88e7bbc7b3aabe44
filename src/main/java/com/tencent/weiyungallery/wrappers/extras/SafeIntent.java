/*
 * Wraps an Intent so extra and data reads swallow any Throwable, including the one a null intent
 * raises, and fall back instead of throwing. Boolean and int reads return the passed default on
 * failure, while string and data reads return null.
 */
package com.tencent.weiyungallery.wrappers.extras;

import android.content.Intent;
import android.net.Uri;

public class SafeIntent {
	
	protected Intent intent;
	
	public SafeIntent(Intent intent){
		this.intent = intent;
	}
	
	/**
	 * Returns the wrapped intent as given, which may be null.
	 */
	public Intent getIntent(){
		return intent;
	}
	
	public boolean getBooleanExtraSafe(String name, boolean defaultValue){

        try{
            defaultValue = intent.getBooleanExtra(name, defaultValue);
        }
        catch(Throwable e){

        }

        return defaultValue;
    }

    public int getIntExtraSafe(String name, int defaultValue){
        try{
            defaultValue = intent.getIntExtra(name, defaultValue);
        }
        catch(Throwable e){

        }

        return defaultValue;
    }

    public String getStringExtraSafe(String name){
        String result = null;

        try{
            result = intent.getStringExtra(name);
        }
        catch(Throwable e){

        }

        return result;
    }

    public Uri getDataSafe() {
        Uri result;
        try {
            result = intent.getData();
        } catch (Throwable e) {
        	result = null;
        }
        return result;
    }

}
