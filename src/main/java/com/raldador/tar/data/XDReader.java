/*
 * Reads an .xd data file whose header holds a version, a description and a record count; callers
 * then pull each record's fields in file order with the read methods. create() returns a reader
 * only when the header was read. The read methods swallow exceptions and return 0, 0.0f or "", so
 * a truncated file or a read after close() yields default values without an error.
 */
package com.raldador.tar.data;

import a5game.common.XTool;

import android.util.Log;

import java.io.DataInputStream;

/**
 * 读取.xd格式的数据文件，文件头有几个固定的信息，包括数据的版本，文本描述和记录的条数
 * 
 */
public class XDReader {

	/** 数据版本 */
	private int version;

	/** 数据描述 */
	private String describe;

	/** 记录总数 */
	private int recordCount;

	/** 数据输入流 */
	private DataInputStream dis;

	/** 出错信息 */
	private String error_info;

	/**
	 * XDReader工厂，如果文件不存在或者读取出错，返回空对象
	 * 
	 * @param file
	 *            文件名
	 * @return 成功产生对象返回引用，否则返回null
	 */
	public static XDReader create(String file) {
		// Fields are filled only by init, so a reader returned from here has already consumed its
		// header.
		XDReader r = new XDReader();
		if (r.init(file)) {
			return r;
		}
		return null;
	}

	/** 关闭数据流，释放对象 */
	public void close() {
		try {
			dis.close();
		} catch (Exception e) {
		} finally {
			// Once the reference is cleared, later reads fail inside their try blocks and return
			// defaults.
			dis = null;
		}
	}

	/** 获得版本描述 */
	public String getDescribe() {
		return describe;
	}

	/** 获得最后的错误，如果没有错误返回null */
	public String getLastError() {
		return error_info;
	}

	/** 获得记录条数 */
	public int getRecordCount() {
		return recordCount;
	}

	/** 获得版本号 */
	public int getVersion() {
		return version;
	}

	/** 初始化XDReader */
	boolean init(String file) {
	
		dis = XTool.getXdFileDataInput(file);
		if (dis == null) {
			error_info = "File not found";
			return false;
		}
		try {
			// Header layout is a four-byte big-endian int, a length-prefixed modified UTF-8
			// string, then another int; the stream is left at the first record.
			version = dis.readInt();
			describe = dis.readUTF();
			recordCount = dis.readInt();
		} catch (Exception e) {
			Log.e("XDReader", "error while read file");
			// Only a missing stream sets error_info; a header read failure logs and returns false.
			return false;
		}
		error_info = null;
		return true;
	}

	/** 从数据源读取1个字节 */
	public byte readByte() {
		try {
			return dis.readByte();
		} catch (Exception ignoreException) {
		}
		return 0;
	}
	
	public short readShort() {
		try {
			return dis.readShort();
		} catch (Exception ignoreException) {
		}
		return 0;
	}

	/** 从数据源读取一个单精度浮点数（4个字节） */
	public float readFloat() {
		try {
			return dis.readFloat();
		} catch (Exception ignoreException) {
		}
		return 0.0f;
	}

	/** 从数据源读取一个整数（4个字节） */
	public int readInt() {
		try {
			return dis.readInt();
		} catch (Exception ignoreException) {

		}
		return 0;
	}

	/** 从数据源读取一个字符串，注意不是以'\0'结尾，而是用UTF8格式存储的 */
	public String readString() {
		try {
			// readUTF reads a two-byte length followed by that many bytes of modified UTF-8.
			return dis.readUTF();
		} catch (Exception ignoreException) {
		}
		return "";
	}
	
	
}
