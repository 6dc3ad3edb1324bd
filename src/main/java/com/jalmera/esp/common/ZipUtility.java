package com.jalmera.esp.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.unzip.UnzipUtil;

/**
 * Extracts one fixed archive into a fixed folder on construction. Every failure is printed and
 * swallowed, so callers never see an exception.
 */
public class ZipUtility
{
	// BUFFER SIZE
	private final int BUFF_SIZE = 4096;

	public ZipUtility()
	{
		ZipInputStream is = null;
		OutputStream os = null;

		try {
			// initializing the zip file
			ZipFile zipFile = new ZipFile("C:\\01 solise\u00f1o.zip");
			String destinationPath = "c:\\";
			// if zip file is password protected then set the password
			if( zipFile.isEncrypted() ) {
				// The password is set only when the archive reports encryption.
				zipFile.setPassword("password");
			}

			// gets the list of headers in a zip file
			List fileHeaderList = zipFile.getFileHeaders();
			// Loops through all the file headers
			for( int i = 0; i < fileHeaderList.size(); i++ )
			{
				FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
				if( fileHeader != null )
				{
					// build the output file
					String outFilePath = destinationPath + System.getProperty("file.separator") + fileHeader.getFileName();
					File outFile = new File(outFilePath);
					if( fileHeader.isDirectory() )
					{ // if the entry is a directory, need to create the dir
						outFile.mkdirs();
						continue;
					}

					// check if the directory are created
					File parentDir = outFile.getParentFile();
					// The path always starts with the destination, so the parent is never null
					// here.
					if( !parentDir.exists() )
					{
						parentDir.mkdirs();
					}

					// building entry input stream
					is = zipFile.getInputStream(fileHeader);
					os = new FileOutputStream(outFile);
					int readLen = -1;
					byte[] buff = new byte[BUFF_SIZE];

					// write contents of the file entry
					while( (readLen = is.read(buff)) != -1 )
					{
						os.write(buff, 0, readLen);
					}

					// close the file handler for the current file header
					closeFileHandlers(is, os);

					// restore the file attributes (last modified time,
					// read only flag, etc) of the extracted file
					UnzipUtil.applyFileAttributes(fileHeader, outFile);
					System.out.println("Done extracting: " + fileHeader.getFileName());
				}
				else
				{
					System.err.println("fileheader is null. Shouldn't be here");
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the file handlers
			try {
				closeFileHandlers(is, os);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// closes the file handler
	private void closeFileHandlers(ZipInputStream is, OutputStream os) throws IOException
	{
		if( os != null )
		{
			os.close();
			os = null;
		}
		if( is != null )
		{
			is.close();
			is = null;
		}
	}
	
	public static void main(String[] args)
	{
		new ZipUtility();
	}
}
