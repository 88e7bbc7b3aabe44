/*
 * Holds app-wide settings as public static fields that are not final, so any code can read or
 * reassign them while the app runs.
 */
package com.tencent.weiyungallery.config;

public class GalleryConfig {
	public static float scaleRatio = .3333f;
	
	public static int cacheSize = 32;
	
	public static int thumbSize = 140;
	
	public static int maxImageSize = 256;

    public static int pageSize = 25;

    public static int pageCount = 20;
    
    /*mv 模板地址*/
    public static String mvTemplateUrl = "http://mv-template.example/mv/tpl?&edit=1";
    
    public static boolean editEnabled = true;
}
