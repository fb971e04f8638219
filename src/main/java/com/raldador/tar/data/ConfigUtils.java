/*
 * Reads text config files from a directory, by default mnt/sdcard/tar. It caches each file's
 * contents by name so later lookups skip the disk. A lazily created shared instance serves
 * callers, and destroy drops it so the next call starts with a fresh, empty cache. getString is a
 * separate helper that reads a whole stream into a String.
 */
package com.raldador.tar.data;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class ConfigUtils {
	private static ConfigUtils g_instance = null;
	private String m_config_path = null;
	private HashMap<String, String> m_config_map = new HashMap<String, String>();
	/**
	 * If the default path can't be used, m_config_path stays null.
	 */
	ConfigUtils()
	{
		setConfigPath("mnt/sdcard/tar");
	}
	
	/**
	 * Reads 128-byte chunks until read returns 0 or less and decodes with the platform default
	 * charset. Any error returns an empty string. The stream is closed in every case.
	 */
	public static String getString(InputStream stream)
	{
		String res = "";
	    try {
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        byte[]buffer = new byte[128]; 
	        int len;
	        while( (len = stream.read(buffer)) > 0)
	        {
	            baos.write(buffer, 0, len);
	        }
	        res = new String(baos.toByteArray());
	    } catch (Exception e) {
	    } finally {
	      try { stream.close(); 
	      } catch (Exception e) { 
	      }
	    } 
	    return res;
	}
	
	public static ConfigUtils sharedConfigUtils()
	{
		if (g_instance == null)
		{
			g_instance = new ConfigUtils();
		}
		return g_instance;
	}
	
	
	public void destroy()
	{
		g_instance = null;
	}
	
	/**
	 * Returns cached text first. Otherwise it reads the file as UTF-8 into a buffer sized by
	 * available(), in one read call, and caches it. A missing, unreadable or failed file returns
	 * null and is not cached, so the next call tries again.
	 */
	public String getConfig(String name)
	{
		String res = m_config_map.get(name);
		
		if (res == null)
		{
			File file = new File(m_config_path + File.separator + name);
			if (file.exists() && file.isFile() && file.canRead())
			{
				FileInputStream fis = null;
				BufferedInputStream bis = null;
				try {
					fis = new FileInputStream(file);
					bis = new BufferedInputStream(fis);
					byte[] buff = new byte[bis.available()];
					bis.read(buff);
					res = new String(buff, "UTF-8");

					m_config_map.put(name, res);
				} catch (Exception e) {
					Log.e("ConfigUtils", "Error:when read config file");
				} finally {
					try {
						
						if (bis != null)
						{
							bis.close();
						}

						if (fis != null)
						{
							fis.close();
						}
						
					} catch (Exception e) {
						Log.e("ConfigUtils", "a error cooured while close file stream");
					}
				}
				
			}	
		}
		return res;
	}
	
	/**
	 * Drops the cached text so the next getConfig rereads the file.
	 */
	public void removeConfig(String name)
	{
		m_config_map.remove(name);
	}
	
	/**
	 * Accepts an existing or newly created readable directory and stores its absolute path. A
	 * regular file, a failed mkdirs or an unreadable directory returns false and keeps the
	 * previous path.
	 */
	public boolean setConfigPath(String path)
	{
		boolean res = false;
		
		File file = new File(path);
		
		if (!file.isFile() && (file.exists() || file.mkdirs()))
		{
			if (file.canRead())
			{
				m_config_path = file.getAbsolutePath();
				res = true;
			}
		}
		
		return res;
	}
}
