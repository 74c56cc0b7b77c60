/*
 * Extracts a zip archive into a directory one entry at a time. extract walks the entries and drops
 * any whose canonical target lies outside the output directory. Directory entries become folders;
 * for file entries it first creates the parent folder and then streams the bytes to disk. IO
 * errors are printed and rethrown.
 */
package com.lannelix.fashuobao.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @description zip工具类
 *
 */
public class ZipUtils 
{
	private static final int	BUFFER_SIZE	= 4096;

	/**
	 * mkdirs creates every missing level, so nested paths such as "a/b/c" need no prior entries.
	 */
	private static void createDirectory(File outputDir, String subDir)
	{
		File file;
		
		file = new File(outputDir, subDir);
		if (!file.exists())
		{
			file.mkdirs();
		}
	}

	/**
	 * read returns -1 at the end of the current entry, not of the archive, so only this entry's
	 * bytes are copied. The zip stream stays open so the loop can move to the next entry.
	 */
	private static void extractEntry(ZipInputStream zipInput, File outputDir, String entryName) throws IOException
	{
		byte[] buffer;
		int count = -1;
		BufferedOutputStream output;
		
		buffer = new byte[BUFFER_SIZE];
		output = new BufferedOutputStream(new FileOutputStream(new File(outputDir, entryName)));
		while ( (count = zipInput.read(buffer)) != -1)
		{
			output.write(buffer, 0, count);
		}
		output.close();
	}
	
	/**
	 * 获取路径的父目录，没有父目录时返回null
	 * @param path
	 * @return
	 */
	private static String getParentPath(String path)
	{
		String parent;
		
		// Splits on the platform separator; a name without one has no parent.
		int pathIndex = path.lastIndexOf(File.separatorChar);
		if (pathIndex == -1)
		{
			parent = null;
		}
		else
		{
			parent = path.substring(0, pathIndex);
		}
		return parent;
	}

	/**
	 * 解压zip文件到指定目录
	 * @param zipFile
	 * @param outputDir
	 */
	public static void extract(File zipFile, File outputDir) throws IOException
	{
		try 
		{
			ZipInputStream zipInput;
			ZipEntry entry;
			String name;
			String parent;
			// The trailing separator stops a sibling such as "out2" from passing the prefix check
			// for "out".
			String outputPath = outputDir.getCanonicalPath() + File.separator;
			
			zipInput = new ZipInputStream(new FileInputStream(zipFile));
			while (null != (entry = zipInput.getNextEntry()))
			{
				name = entry.getName();
				// skip entries that would land outside the output directory
				if (!new File(outputDir, name).getCanonicalPath().startsWith(outputPath))
				{
					continue;
				}
				if (entry.isDirectory())
				{
					createDirectory(outputDir, name);
				}
				else 
				{
					// Archives may list a file before, or without, its directory entry, so the
					// parent is created here before writing.
					parent = getParentPath(name);
					if (null != parent)
					{
						createDirectory(outputDir, parent);
					}
					extractEntry(zipInput, outputDir, name);
				}
			}
			zipInput.close();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}
}
