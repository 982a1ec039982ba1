/*
 * A selectable day entry holding a date, a display label and a selected flag. The day defaults to
 * the moment of construction.
 */
package DataClass;

import java.util.Date;

import org.bson.BSONObject;

public class SelectDayItem {

    Date _Day = new Date();
    String _Label = "";
    boolean _Selected = false;

    public SelectDayItem()
    {

    }

    public SelectDayItem(Date time)
    {
        _Day = time;
    }

    /**
     * Each key is optional. "Selected" must be a Boolean, and a wrongly typed value stops the
     * parse. Example: if "Label" is not a string, _Label stays "" and _Selected stays false even
     * when "Selected" is present.
     */
    public SelectDayItem(BSONObject bson)
    {
        try{
            if (bson.containsField("Day")) {
                _Day = (Date)bson.get("Day");
            }
            if (bson.containsField("Label")) {
                _Label = (String)bson.get("Label");
            }
            if (bson.containsField("Selected")) {
                _Selected = (boolean)bson.get("Selected");
            }
        }
        catch(Exception ex){

        }
    }

    public Date get_Day() {
        return _Day;
    }

    public void set_Day(Date _Day) {
        this._Day = _Day;
    }

    public String get_Label() {
        return _Label;
    }

    public void set_Label(String _Label) {
        this._Label = _Label;
    }

    public boolean get_Selected() {
        return _Selected;
    }

    public void set_Selected(boolean _Selected) {
        this._Selected = _Selected;
    }
}
