/*
 * Keeps a map from ObjectId to cached file path and serializes it to an info file under external
 * storage. The map is loaded once in the static initializer, rewritten on every addCache, and
 * pruned by getCache when a listed file no longer exists. Other helpers convert files to and from
 * Base64, split paths, and create parent directories before writing.
 */
package Utils;

import FileManage.FPManage;

import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Hashtable;

import org.bson.types.ObjectId;

public class FileUtil {
	private static final String TAG = "FileUtil";
	/**
	 * Replaced wholesale when loadFileCache succeeds; all cache reads and writes go through this
	 * map.
	 */
	static Hashtable<ObjectId,String> fileCache = new Hashtable<ObjectId,String>();
	public static String cachePath = Environment.getExternalStorageDirectory()+"/chedeer/fileCache";
	/**
	 * Depends on cachePath being initialized first; the static block below then loads from this
	 * path.
	 */
	static String cacheInfoPath = FileUtil.cachePath+"/info";

	static{
		// On first run the info file is absent, so the exception is printed and the map stays
		// empty.
		loadFileCache(cacheInfoPath);
	}
	public static String makeCacheFilename(String suff)
	{
		// The name comes from the current second, so two calls within the same second with the
		// same suffix return the same path.
		Long long1 = DateTimeConversion.DateToLong(new Date());

		return FileUtil.cachePath+"/"+long1.toString()+suff;
	}

	public static void loadFileCache(String cacheInfoFile){
		try {
			FileInputStream fis = new FileInputStream(cacheInfoFile);
			ObjectInputStream ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!name.equals(Hashtable.class.getName()) && !name.equals(String.class.getName())
							&& !name.startsWith(ObjectId.class.getName()) && !name.equals("[B"))
						throw new InvalidClassException(name);
					return super.resolveClass(desc);
				}
			};
			fileCache = (Hashtable<ObjectId, String>) ois.readObject();
			ois.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so concurrent addCache calls write the info file one at a time.
	 */
	synchronized public static void saveFileCache(String cacheInfoFile)
	{
		try{
			FileOutputStream fos = new FileOutputStream(cacheInfoFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(fileCache);
			oos.flush();
			oos.close();
			fos.flush();
			fos.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 添加缓存，写入缓存后自动保存文件 **/
	public static void addCache(ObjectId id,String filename){
		fileCache.put(id, filename);
		saveFileCache(cacheInfoPath);
	}
	/** 获得缓存文件的路径 **/
	public static String getCache(ObjectId id){
		String filename = fileCache.get(id);
		if(filename == null)
			return null;
		File file = new File(filename);
		if(!file.exists())
		{
			// Removes the stale entry in memory only; it reaches disk the next time saveFileCache
			// runs.
			fileCache.remove(id);
			return null;
		}
		return filename;
	}

	public static File getCacheFile(String imageUri){
		File cacheFile = null;
		try{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				File sdCardDir = Environment.getExternalStorageDirectory();
				String fileName = getFileName(imageUri);
				// Returns null when external storage is not mounted; the directory is created on
				// demand.
				File dir = new File(sdCardDir.getCanonicalPath()+FPManage.getCarModels());
				if (!dir.exists()){
					dir.mkdirs();
				}
				cacheFile = new File(dir,fileName);
				Log.i(TAG, "exists:"+cacheFile.exists()+",dir:"+dir+",file:"+fileName);
			}
		}
		catch (IOException e){
			e.printStackTrace();
			Log.e(TAG, "getCacheFileError:"+e.getMessage());
		}
		return cacheFile;
	}

	public static String getFileName(String path){
		// With no slash, lastIndexOf gives -1 and the whole string is returned; "a/b.jpg" gives
		// "b.jpg".
		int index = path.lastIndexOf("/");
		return path.substring(index+1);
	}

	public static String getFileType(String path)
	{
		// With no dot, the whole file name is returned.
		int index = getFileName(path).lastIndexOf(".");
		return getFileName(path).substring(index+1);
	}

	public static String FileToString(String path)
	{
		String str="";
		try {
			File file = new File(path);
			FileInputStream inputFile = new FileInputStream(file);
			// Reads the whole file into one buffer sized by its length; any error gives "".
			byte[] buffer = new byte[(int)file.length()];
			inputFile.read(buffer);
			inputFile.close();
			str = Base64.encodeToString(buffer, Base64.DEFAULT);

		} catch (Exception e) {

		}
		return str;
	}

	public static String StringToFile(String base64Code, String Path, String Name)
	{
		String str="";
		// Expects "type;base64data", e.g. "png;..." written as Path/Name.png. Without a semicolon,
		// substring(0, -1) throws outside the try, so the exception reaches the caller.
		int index = base64Code.indexOf(";");
		String type = base64Code.substring(0,index);
		String file = base64Code.substring(index+1);
		byte[] buffer = Base64.decode(file, Base64.DEFAULT);
		try {
			str = Path+"/"+Name+"."+type;
			FileOutputStream out = new FileOutputStream(str);
			out.write(buffer);
			out.close();
		} catch (Exception e) {
			str="";
		}
		return str;
	}

	public static String StringToFileNew(String base64Code, String Path, String Name)
	{
		String str="";
		// Decodes the data after the first semicolon; the extension again comes from the text
		// before it.
		byte[] buffer = Base64.decode(base64Code.substring(base64Code.indexOf(";")+1), Base64.DEFAULT);
		String Type = base64Code + ".jpg;";
		int index = base64Code.indexOf(";");
		Type = base64Code.substring(0, index);
		try {
			str = Path+"/"+Name+"."+Type;
			FileOutputStream out = new FileOutputStream(str);
			out.write(buffer);
			out.close();
		} catch (Exception e) {
			str="";
		}
		return str;
	}

	public static File stringToFile(String res) throws Exception {
		//将字符串转换为byte数组  
		byte[] data = Base64.decode(res,Base64.DEFAULT);
		//生成jpg文件
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "rjcache" + File.separator + "chatRecord";
		File dirFile = new File(dir);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		// The output is a recRecord*.jpg temporary file in the default temporary-file directory.
		File distFile = File.createTempFile("recRecord", ".jpg");
		return byteToFile(data, distFile.getAbsolutePath());

	}
	//byte数组生成文件
	public static File byteToFile(byte[] buf, String filePath) throws Exception{
		File file = getFile(filePath);
		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		bos.write(buf);
		if(bos != null){  
			bos.close();
		}  
		if(fos != null){  
			fos.close();
		}
		return file;

	}
	//得到文件,不存在则建立 
	public static File getFile(String fullFileName) { 
		// Creates each missing parent directory one level at a time and never creates the last
		// component. For example, "/sdcard/a/b.jpg" splits into "", "sdcard", "a", "b.jpg", so it
		// makes "/sdcard" and then "/sdcard/a".
		String[] paths = fullFileName.split("/"); 
		String path = paths[0]; 
		for (int i = 1; i < paths.length - 1; i++) { 
			path = path + "/"+paths[i]; 
			File file = new File(path); 
			if (!file.exists()) { 
				file.mkdir(); 
			} 
		} 
		return new File(fullFileName); 
	}
}
