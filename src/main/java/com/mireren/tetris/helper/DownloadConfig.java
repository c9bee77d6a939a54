/*
 * Holds the folder name under external storage where ApkDownloadTask saves downloaded files.
 */
package com.mireren.tetris.helper;

public class DownloadConfig
{
    public static String downloadDirName = "com.game.down";//下载的资源保存文件夹名字
}
