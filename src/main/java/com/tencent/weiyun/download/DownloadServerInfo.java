/*
 * Holds the server name, type, cookie and URLs for fetching one DownloadFile, with a
 * back-reference to that file. Instances are built inside the package, for example by
 * DownloadFile.setServerInfo.
 */
package com.tencent.weiyun.download;

public class DownloadServerInfo implements Cloneable{
	
    // Reference the parent file.
    final DownloadFile file;
    
	// Server infomation
	public String serverName;
	public int serverType;
	
	public String cookie;
	public String downloadUrl;
	public String videoUrl;
	public String extraUrl;

    /**
     * Package-private; the file argument becomes the final back-reference and is never checked for
     * null here.
     */
    DownloadServerInfo(final DownloadFile file,
    		final String serverName, 
    		final int serverType, 
    		final String cookie, 
    		final String downloadUrl,
    		final String videoUrl,
    		final String extraUrl){
    	
    	this.file = file;
    	
    	this.serverName = serverName;
    	this.serverType = serverType;
    	
    	this.cookie = cookie;
    	this.downloadUrl = downloadUrl;
    	this.videoUrl = videoUrl;
    	this.extraUrl = extraUrl;
    }
    
    /**
     * Shallow copy: the copy refers to the same parent DownloadFile as the original.
     */
    public DownloadServerInfo copy() {
        try {
            return (DownloadServerInfo) super.clone();

        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
}
