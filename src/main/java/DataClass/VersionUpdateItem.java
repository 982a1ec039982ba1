/*
 * Carries the server's latest-version record. The BSON constructor fills the version, description,
 * download link and force flag, and AddIntent/ReadIntent pass them between screens. IsUpdata
 * decides from the link alone whether an update is offered.
 */
package DataClass;

import android.content.Intent;

import org.bson.BSONObject;

public class VersionUpdateItem {
	
	String _LastVersion;
	String _Description;
	String _DownloadURL;
	Boolean _ForceUpdate = false;
	
	/**
	 * The strings start empty so that IsUpdata works on a fresh item.
	 */
	public VersionUpdateItem()
	{
		_LastVersion="";
		_Description="";
		_DownloadURL="";
	}
	
	/**
	 * The BSON key is "DownloadUrl" while the Intent key is "DownloadURL". A missing key keeps the
	 * empty default; a value of the wrong type throws inside the try and stops further reading.
	 */
	public VersionUpdateItem(BSONObject bson)
	{
		_LastVersion="";
		_Description="";
		_DownloadURL="";
		
		try
		{
			if (bson.containsField("LastVersion"))
				_LastVersion=(String) bson.get("LastVersion");
			
			if (bson.containsField("Description"))
				_Description=(String) bson.get("Description");
			
			if (bson.containsField("DownloadUrl"))
				_DownloadURL=(String) bson.get("DownloadUrl");
			
			if (bson.containsField("ForceUpdate"))
				_ForceUpdate=(Boolean) bson.get("ForceUpdate");
		}
		catch (Exception e) 
		{

		}
	}
	
	public void AddIntent(Intent intent)
	{
		intent.putExtra("LastVersion", _LastVersion);
		intent.putExtra("Description", _Description);
		intent.putExtra("DownloadURL", _DownloadURL);
		intent.putExtra("ForceUpdate", _ForceUpdate);
	}
	
	/**
	 * A missing string extra comes back null, so IsUpdata then needs a DownloadURL extra to be
	 * present. ForceUpdate defaults to false.
	 */
	public static VersionUpdateItem ReadIntent(Intent intent)
	{
		VersionUpdateItem item = new VersionUpdateItem();
		item.set_LastVersion(intent.getStringExtra("LastVersion"));
		item.set_Description(intent.getStringExtra("Description"));
		item.set_DownloadURL(intent.getStringExtra("DownloadURL"));
		item.set_ForceUpdate(intent.getBooleanExtra("ForceUpdate",false));
		return item;
	}
	
	/**
	 * Any non-empty link counts as an update; the version string is not compared.
	 */
	public boolean IsUpdata()
	{
		return !_DownloadURL.equals("");
	}

	public String get_LastVersion() {
		return _LastVersion;
	}

	public void set_LastVersion(String _LastVersion) {
		this._LastVersion = _LastVersion;
	}

	public String get_Description() {
		return _Description;
	}

	public void set_Description(String _Description) {
		this._Description = _Description;
	}

	public String get_DownloadURL() {
		return _DownloadURL;
	}

	public void set_DownloadURL(String _DownloadURL) {
		this._DownloadURL = _DownloadURL;
	}

	public Boolean get_ForceUpdate() {
		return _ForceUpdate;
	}

	public void set_ForceUpdate(Boolean _ForceUpdate) {
		this._ForceUpdate = _ForceUpdate;
	}
	
	
}
