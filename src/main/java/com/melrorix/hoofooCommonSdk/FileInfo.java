/*
 * A plain data holder for a file's name, size, and numeric read and write rights.
 */
package com.melrorix.hoofooCommonSdk;

public class FileInfo {
	
	public String FileName;
	public int FileSize;
	public int ReadRights;
	public int WriteRights;
}
