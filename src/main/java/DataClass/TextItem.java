/*
 * Holds a named piece of text read from a BSON document's Content and Name fields, each left empty
 * when its key is absent.
 */
package DataClass;

import org.bson.BSONObject;

public class TextItem {
	String _Content = "";
	String _Name = "";

	public TextItem() {

	}

	public TextItem(BSONObject bson) {
		// No try wraps these casts, so a non-string value throws out of the constructor.
		if (bson.containsField("Content")) {
			_Content = (String) bson.get("Content");
		}
		if (bson.containsField("Name")) {
			_Name = (String) bson.get("Name");
		}
	}

	public String get_Content() {
		return _Content;
	}

	public void set_Content(String _Content) {
		this._Content = _Content;
	}

	public String get_Name() {
		return _Name;
	}

	public void set_Name(String _Name) {
		this._Name = _Name;
	}
}
