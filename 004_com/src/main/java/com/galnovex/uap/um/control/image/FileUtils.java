package com.galnovex.uap.um.control.image;

/**
 * 选图控件的文件工具（选图项只保存它的引用）
 */
public class FileUtils {
}
