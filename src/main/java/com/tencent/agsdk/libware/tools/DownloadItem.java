/*
 * Public mutable record for one download: source URL, local path, expected hash, length and
 * progress percentage.
 */
package com.tencent.agsdk.libware.tools;

import java.net.URL;

class DownloadItem
{
	/*
	 * 下载文件的URL。
	 */
	public URL mFileUrl;
	/*
	 * 下载文件到本地的文件路径。
	 */
	public String mLocalFilePath;
	/*
	 * 下载文件的hash值。
	 */
	public String mHashValue;
	/*
	 * 下载文件的大小。
	 */
	public long mFileLength;
	/*
	 * 下载的百分比。
	 */
	public float mPercent = 0;

	public DownloadItem( )
	{}

	/**
	 * mFileLength stays 0 and mPercent stays 0 until they are set directly.
	 */
	public DownloadItem( URL url, String filePath, String hashValue )
	{
		mFileUrl =url;
		mLocalFilePath = filePath;
		mHashValue = hashValue;
	}
}
