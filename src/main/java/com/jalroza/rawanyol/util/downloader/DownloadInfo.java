/*
 * Serializable record of one download: URL, file name, expected size and CRC32.
 */
package com.jalroza.rawanyol.util.downloader;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
	public String url, name;
	public long size, crc32;
}
