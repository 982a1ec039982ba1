/*
 * A time slot with a single flag. It can be built directly or from a BSON document whose flag can
 * come from either of two keys.
 */
package DataClass;

import java.util.Date;

import org.bson.BSONObject;

public class SelectTimeItem {

    Date _Time = new Date();
    boolean _IsSelect = false;

    public SelectTimeItem()
    {

    }

    public SelectTimeItem(Date time,boolean isSelect)
    {
        _Time = time;
        _IsSelect = isSelect;
    }

    public SelectTimeItem(BSONObject bson)
    {
        try {
            if (bson.containsField("Time")) {
                _Time = (Date)bson.get("Time");
            }
            // "State" takes precedence; "Available" is read only when "State" is absent. Example:
            // {State: false, Available: true} gives false.
            if (bson.containsField("State")) {
                _IsSelect = (boolean)bson.get("State");
            }
            else if(bson.containsField("Available")) {
                _IsSelect =  (boolean)bson.get("Available");
            }
        }
        catch (Exception e)
        {

        }

    }

    public Date get_Time() {
        return _Time;
    }

    public void set_Time(Date _Time) {
        this._Time = _Time;
    }

    public boolean get_IsSelect() {
        return _IsSelect;
    }

    public void set_IsSelect(boolean _IsSelect) {
        this._IsSelect = _IsSelect;
    }
}
