/*
 * Builds and creates the app's storage folders under a base folder on external storage, or on the
 * system root when external storage is not mounted. The constructor calls Init to set and create
 * the chat, download, car model and related folder paths; Init(UserID) later adds a per-user image
 * folder. Static helpers return single folder paths, creating them on the way.
 */
package FileManage;

import android.app.Service;
import android.os.Environment;

import java.io.File;

public class FPManage
{
	public static String Folder_ChatContents = "ChatContents";
	public static String Folder_ChatContentAudios = "Audios";
	public static String Folder_ChatContentImages = "Images";
	public static String Folder_CarModel = "CarModels";
	public static String Folder_PingAn = "PingAns";
	public static String Folder_ShareImages = "ShareImages";
	
	
	public static String Folder_Images = "Images";
	
	Service m_Service = null;
	String AppPath = "";
	public String UserPath = "";
	public String UserImages = "/UserImages";
	public String DownloadPath = "/DownloadPath";
	
	public String ChatAudios = "";
	public String ChatImage = "";
	public String CarModels = "";
	public String PingAns = "";
	/**
	 * DownloadPath gets the app path prefixed onto its current value, so calling Init again on the
	 * same object would prefix it twice; Init(UserID) rebuilds it from the literal instead.
	 */
	public void Init()
	{		
		ChatAudios = GetAppPath() + "/" + Folder_ChatContents + "/" + Folder_ChatContentAudios;
		CreateFolder(ChatAudios);
		
		ChatImage =GetAppPath() + "/" +  Folder_ChatContents + "/" + Folder_ChatContentImages;
		CreateFolder(ChatImage);
		
		DownloadPath = GetAppPath() +DownloadPath;
		CreateFolder(DownloadPath);	
		
		CarModels = GetAppPath() + "/" + Folder_CarModel;
		CreateFolder(CarModels);
		
		PingAns = GetAppPath() + "/" + Folder_PingAn;
		CreateFolder(PingAns);
	}
	public FPManage(Service _service)
	{
		m_Service = _service;
		Init();
	}
	
	/**
	 * Rebuilds DownloadPath under the app path and sets up the user's folders.
	 */
	public void Init(String UserID)
	{
		DownloadPath = GetAppPath() + "/DownloadPath";
		UserPath = GetAppPath() + "/Users/" + UserID;
		UserImages = UserPath + "/" + Folder_Images;
		CreateFolder(UserImages);
	}
	
	/**
	 * Creates the base folder on every call; on an exception it returns an empty string, which
	 * makes callers' paths start at "/", as in "/CarModels".
	 */
	public static String GetAppPath()  
	{  
	   File rootDir =  Environment.getRootDirectory();  
	   File sdCardDir = Environment.getExternalStorageDirectory(); 
	   String path = "";
	   
       try {
           // Prefer external storage when mounted, otherwise fall back to the system root
           if (Environment.getExternalStorageState().equals(
                   Environment.MEDIA_MOUNTED)) {
               path = sdCardDir.getPath();
               path += "/" + "Chedeer";
           } else {
        	   path = rootDir.getPath();
        	   path += "/" + "Chedeer";
           }
           CreateFolder( path);        
       }
       catch(Exception err)
       {
    	   err.printStackTrace();
    	   return "";
       }
	   
	   return path;
	}  
	
	/**
	 * The result of CreateFolder is ignored, so the path is returned even when creation failed.
	 */
	public static String getCarModels()
	{
		String path = GetAppPath() + "/" + Folder_CarModel;
		if(CreateFolder(path))
		{
			
		}
		return path;
	}
	
	
	public static String getShareImage()
	{
		String path = GetAppPath() + "/" + Folder_ShareImages;
		if(CreateFolder(path))
		{
			
		}
		return path;
	}
	
    /**
     * Returns true when the folder already exists or mkdirs created it along with its parents, and
     * false when mkdirs fails or an exception is raised.
     */
    public static boolean CreateFolder(String Path)
    {
     	File temp;
    	try
    	{    		
    	    temp = new File(Path);
    		if(!temp.exists())
    		{
    		   return temp.mkdirs();
    		}
    		return true;
    		}
    	catch(Exception err)
    	{
  		   err.printStackTrace();
    	}
    	return false;    	
    	
    }

}
