/*
 * Saves a list of Integers to a private app file using Java serialization and reads it back,
 * through the Activity given at construction.
 */
package jp.co.rennetix.archives.slotokinawa.fanction;

import android.app.Activity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class LocalFileManager {

    private Activity m_activity = null;
	//----------------------------------------------------------------------
	// コンストラクタ
	//----------------------------------------------------------------------
	public LocalFileManager(Activity activity) {
        m_activity  = activity ;

	}

	//----------------------------------------------------------------------
	// Integerのリストをファイルに保存する
	//----------------------------------------------------------------------
	public int Save(List<Integer> list,String FileName){

		// Returns 0 when saved and -1 when opening or writing fails. The streams close either way.
		try(FileOutputStream outFile		= m_activity.openFileOutput(FileName, Activity.MODE_PRIVATE);
			ObjectOutputStream outObject	= new ObjectOutputStream(outFile)){
			outObject.writeObject(list);
		}catch(FileNotFoundException e){
			return -1;
		}catch(IOException e){
			return -1;
		}
		return 0;
	}
	
	/**
	 * Returns the list that Save wrote. A missing, corrupt or unreadable file, or an unknown
	 * class, leaves the empty list created here, so callers never get null and cannot tell a
	 * missing file from an empty list.
	 */
	public List<Integer> Load(String FileName){

		
		List<Integer> list = new ArrayList<Integer>();
		try(FileInputStream inFile		= m_activity.openFileInput(FileName);
			ObjectInputStream inObject	= new ObjectInputStream(inFile)){
			list = (ArrayList<Integer>)inObject.readObject();
		}catch(FileNotFoundException e){
		}catch(StreamCorruptedException e){
		}catch(IOException e){
		}catch(ClassNotFoundException e){
		}
		return list;
	}
}
