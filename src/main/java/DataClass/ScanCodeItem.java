/*
 * Parses the payload of a scanned code. "Goto" names the destination, which GoToEnum.NameOf turns
 * into an enum value, and the accompanying value is read from the key whose name is that same
 * string.
 */
package DataClass;

import CustomEnum.GoToEnum;

import org.bson.BSONObject;

public class ScanCodeItem {

    GoToEnum _Goto = GoToEnum.None;
    String _Value = "";

    public ScanCodeItem(){

    }

    /**
     * Without "Goto", the item stays None with an empty value. A cast failure is swallowed and
     * leaves whatever was already set.
     */
    public ScanCodeItem(BSONObject bson){
        try {
            if (bson.containsField("Goto")) {
                String _GotoString = (String)bson.get("Goto");
                _Goto = GoToEnum.NameOf(_GotoString);
                // the value is stored under the key named by "Goto"
                if (bson.containsField(_GotoString)) {
                    _Value = (String)bson.get(_GotoString);
                }
            }
        }
        catch(Exception ex){

        }
    }

    public GoToEnum get_Goto() {
        return _Goto;
    }

    public void set_Goto(GoToEnum _Goto) {
        this._Goto = _Goto;
    }

    public String get_Value() {
        return _Value;
    }

    public void set_Value(String _Value) {
        this._Value = _Value;
    }
}
