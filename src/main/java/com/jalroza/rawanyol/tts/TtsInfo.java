/*
 * One downloadable voice package; setPref stores its id, name, file name and size.
 */
package com.jalroza.rawanyol.tts;

import com.jalroza.rawanyol.util.downloader.DownloadInfo;

public class TtsInfo {
    public int id;
    public String name;
    public DownloadInfo downloadInfo;
    public int icon;
}
