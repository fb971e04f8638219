/*
 * A lazily created singleton that reads the gamble data file into a list of records of four ints
 * each.
 */
package com.raldador.tar.data;

import java.util.ArrayList;

public class IndianaConfig {
	
	
	public static IndianaConfig instance = null; 	
	
	public ArrayList<IndianaInfo> indianaInfo  = new ArrayList<IndianaInfo>();
	
	private IndianaConfig(){
		XDReader reader = XDReader.create("data/gamble_data.xd");
		// If the file is missing, the list stays empty.
		if(reader != null){
			for(int i = 0; i < reader.getRecordCount(); i++){
				IndianaInfo t = new IndianaInfo(reader);
				indianaInfo.add(t);
			}
			reader.close();
		}
	}
	
	public static IndianaConfig instance(){
		if (instance == null) {
			instance = new IndianaConfig();
		}
		return instance;
	}
	
	/**
	 * An inner class that is not static, so it needs an enclosing instance; it is only built
	 * inside the constructor. The four reads must keep the record's field order.
	 */
	public class IndianaInfo{
		public int freePbb;
		public int goldPbb;
		public int type;
		public int num;
		
		public IndianaInfo(XDReader reader){
			freePbb = reader.readInt();
			goldPbb = reader.readInt();
			type = reader.readInt();
			num = reader.readInt();
		}
	}
}
