/*
 * Extracts the city, temperature, weather and two index strings from a weather service JSON reply,
 * reading them from the "today" object under "result" when "resultcode" is the string "200".
 */
package DataClass;

import com.mongodb.util.JSON;

import org.bson.BSONObject;

public class WeatherItem 
{
	String _temperature = "N/A";
	String _weather = "N/A";
	String _wash_index = "N/A";
	String _travel_index = "N/A";	
	String _city = "N/A";
	public WeatherItem(String json)
	{
		// Parsing runs before the try, so malformed JSON throws out of the constructor.
		BSONObject bson = (BSONObject)JSON.parse(json);
		try
		{
			String resultcode = (String)bson.get("resultcode");
			// Any other code, or a missing "resultcode", "result" or "today" that causes a null
			// dereference inside the try, leaves every field at "N/A"; a key absent from "today"
			// sets that one field to null instead.
			if(resultcode.equals("200"))
			{
				BSONObject result = (BSONObject)bson.get("result");
				BSONObject object = (BSONObject)result.get("sk");
				BSONObject today = (BSONObject)result.get("today");
				_city = (String)today.get("city");
				_temperature = (String)today.get("temperature");
				_weather = (String)today.get("weather");
				_wash_index = (String)today.get("wash_index");
				_travel_index = (String)today.get("travel_index");
			}		    
		}
		catch(Exception err)
		{
			
		}		
	}
	
	public String get_city() {
		return _city;
	}
	public void set_city(String _city) {
		this._city = _city;
	}
	public String get_temperature() {
		return _temperature;
	}
	public void set_temperature(String _temperature) {
		this._temperature = _temperature;
	}
	public String get_weather() {
		return _weather;
	}
	public void set_weather(String _weather) {
		this._weather = _weather;
	}
	public String get_wash_index() {
		return _wash_index;
	}
	public void set_wash_index(String _wash_index) {
		this._wash_index = _wash_index;
	}
	public String get_travel_index() {
		return _travel_index;
	}
	public void set_travel_index(String _travel_index) {
		this._travel_index = _travel_index;
	}			
}
