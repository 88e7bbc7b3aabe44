package com.tencent.weiyun.download;

/**
 * The stream variants are split by client platform, and some by app versus H5.
 */
public enum DownloadType {
	// 普通下载
	FILE_ORDINARY,
	// 图片缩略图
	FILE_THUMB,
	
	// 视频流下载: PC
	VIDEO_STREAM_PC_FLASH,
	VIDEO_STREAM_PC_H5,
	// 视频流下载: Android
	VIDEO_STREAM_AND_PHONE,
	VIDEO_STREAM_AND_H5,
	// 视频流下载: iPad
	VIDEO_STREAM_IPA_APP,
	VIDEO_STREAM_IPA_H5,
	// 视频流下载: iPhone
	VIDEO_STREAM_IPH_APP,
	VIDEO_STREAM_IPH_H5,
	// 视频流下载: Android Pad
	VIDEO_STREAM_AND_PAD,
	// 视频流下载: TV
	VIDEO_STREAM_AND_TV,
	// 视频流下载: WAP
	VIDEO_STREAM_WAP,
	// 视频流下载: Windows Phone
	VIDEO_STREAM_WIN_PHONE,
	
	// 文件预览
	FILE_PREVIEW,
	// 普通视频下载
	FILE_VIDEO_PLAY,
}
