/*
 * Moves data between the file system and zip archives. copy drains a stream into a file, unzip
 * extracts every entry of an archive under a destination directory, and zip archives a file or a
 * directory's contents. unzip passes each directory and output path through resolveEntry, which
 * rejects any path that resolves outside the destination, before creating it. zip delegates to
 * zipFileOrDirectory, which recurses through directories and builds entry names from a
 * slash-joined prefix. Streams opened here are closed in finally blocks.
 */
package net.belrerix.pki.mkey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	//将输入流保存为文件
    public static void copy(InputStream in,  
            String destFile) throws IOException {  
		// Any existing file at destFile is deleted and recreated empty, so the result holds only
		// the bytes read from in.
		File myCaptureFile = new File(destFile); //定义文件保存的路径;
		myCaptureFile.delete();
		myCaptureFile.createNewFile();	
        FileOutputStream out = new FileOutputStream(myCaptureFile);  
        try {  
            // Transfer bytes from in to out  
            byte[] buf = new byte[1024];  
            int len;  
  
            while ((len = in.read(buf)) > 0) {  
                out.write(buf, 0, len);  
            }  
        } finally {
        	// The caller's stream is closed too, so it cannot be reused after copy returns; close
        	// failures are printed, not rethrown.
        	if (in != null) {
        		try {
        			in.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
    		
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
        }
    }  
    
    public static void unzip(String zipFile,  
            String destDir) throws IOException {  
    	ZipFile zip = null;
    	try {
    		zip = new ZipFile(zipFile);
    		Enumeration<?> entries = zip.entries();
    		// 创建文件目录
    		File fileDir = new File(destDir);
    		fileDir.mkdirs();
    		while (entries.hasMoreElements())  
    		{  
    			ZipEntry entry = (ZipEntry) entries.nextElement();  
    			String entryName = entry.getName();  
    			InputStream in = null;  
    			FileOutputStream out = null;
    			try {
    				if (entry.isDirectory())  
    				{  
    					// 去掉目录名末尾的分隔符
    					entryName = entry.getName();
    					// Directory entry names end in a slash, so dropping the last character
    					// turns "docs/" into "docs" before the path is checked and created.
    					entryName = entryName.substring(0, entryName.length() - 1);
    					File dir_ = resolveEntry(fileDir, new File(destDir + File.separator + entryName), entryName);
    					dir_.mkdirs();
    				}  
    				else  
    				{  
    					// Parent directories are made for both backslash- and slash-separated
    					// names; for "a/b/c.txt" the second block creates destDir/a/b.
    					int index = entryName.lastIndexOf("\\");  
    					if (index != -1)  
    					{  
    						File fileDir_ = resolveEntry(fileDir, new File(destDir + File.separator  
    								+ entryName.substring(0, index)), entryName);  
    						fileDir_.mkdirs();  
    					}  
    					index = entryName.lastIndexOf("/");  
    					if (index != -1)  
    					{  
    						File fileDir_ = resolveEntry(fileDir, new File(destDir + File.separator  
    								+ entryName.substring(0, index)), entryName);  
    						fileDir_.mkdirs();  
    					}  
    					// The full output path is checked as well, because a name with no
    					// separator skips both parent checks above.
    					File file_ = resolveEntry(fileDir, new File(destDir + File.separator + entry.getName().toString()), entryName);  
    					in = zip.getInputStream(entry);  
    					out = new FileOutputStream(file_);  
    					byte[] buffer = new byte[1024];  
    					while (true)  
    					{  
    						int len = in.read(buffer);  
    						if (len == -1)  
    						{  
    							break;  
    						}  

    						out.write(buffer, 0, len);  
    					}  
    					out.flush();
    				}
    			} catch (IOException e) {			
    				e.printStackTrace();
    				// A failure on one entry, including a path rejected by resolveEntry, stops the
    				// whole extraction and leaves files already written in place; the outer catch
    				// prefixes the message a second time.
    				throw new IOException("解压失败：" + e.toString());
    			} finally {
    				if (in != null) {
    					try {
    						in.close();
    					} catch (IOException e) {
    					}  
    				}
    				
    				if (out != null) {
    					try {
    						out.close();
    					} catch (IOException e) {
    					}
    				}
				}
    		}  
    	} catch (IOException e) {
    		e.printStackTrace();
    		throw new IOException("解压失败：" + e.toString());
        } finally {
        	if (zip != null) {
            	try {
            		zip.close();
        		} catch (IOException e) {	
        		}
            }
        }
    }
  
  /**
   * 将文件或目录下的内容压缩成zip文件
   */
    public static void zip(String MkeyPKiPath, String zipFileName) throws IOException {  
		ZipOutputStream out = null;
		try {
			File zipFile = new File(zipFileName); 
			File file = new File(MkeyPKiPath); //定义MkeyPKi路径
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			// A single file is stored under its own name; for a directory only its children are
			// added, so the directory's own name does not appear in entry names.
			if (file.isFile()) {
				zipFileOrDirectory(out, file, "");
			} else {
				File[] fileList = file.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					File curFile = fileList[i];
					zipFileOrDirectory(out, curFile, "");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
		}
    }

    /**
     * 确认解压目标位于解压目录之内
     */
    private static File resolveEntry(File baseDir, File target, String entryName) throws IOException {
    	// Canonical paths resolve ".." segments before comparing. With base /tmp/out, "../x"
    	// becomes /tmp/x and is rejected. The trailing separator in the prefix also rejects
    	// /tmp/outside, which a bare startsWith("/tmp/out") would accept.
    	String basePath = baseDir.getCanonicalPath();
    	String targetPath = target.getCanonicalPath();
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
    		throw new IOException("压缩条目超出解压目录：" + entryName);
    	}
    	return target;
    }

    /**
     * 将文件或目录递归写入压缩流，curPath为条目名前缀
     */
    private static void zipFileOrDirectory(ZipOutputStream out, File file, String curPath) throws IOException {
		// 从文件中读取字节的输入流
		FileInputStream in = null;
		try {
			// Anything that is not a directory becomes an entry. A directory only adds its name
			// plus "/" to the prefix, so dir/sub/a.txt zipped from dir yields "sub/a.txt", and an
			// empty directory adds nothing.
			if (!file.isDirectory()) {
				// 压缩文件
				byte[] buffer = new byte[4096];
				int bytes_read = 0;
				in = new FileInputStream(file);
				// 实例代表一个打包的文件
				ZipEntry entry = new ZipEntry(curPath +file.getName());
				out.putNextEntry(entry);
				while ((bytes_read = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytes_read);
				}
				out.closeEntry();
			} else {
				// 压缩目录
				File[] fileList = file.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					File curFile = fileList[i];
					zipFileOrDirectory(out, curFile, curPath + file.getName() + "/");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
		}
    }
} // class ZipUtil
