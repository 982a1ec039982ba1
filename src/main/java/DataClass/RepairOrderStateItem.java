/*
 * One entry in a repair order's state history. It holds a state code, its time, a content text, a
 * user id, a star rating and a reply with its time. It is filled from a BSON sub-document and can
 * give its time as text and its code as a label.
 */
package DataClass;

import Utils.DateTimeConversion;

import java.util.Date;

import org.bson.BSONObject;

public class RepairOrderStateItem {

    int _State = 0;
    /**
     * Stays null when the document has no "Time", while _ReplyTime defaults to the moment of
     * construction.
     */
    Date _Time;
    String _Content = "";
    String _UserID = "";
    double _Stars = 0;
    String _ReplyContent = "";
    Date _ReplyTime = new Date();

    public RepairOrderStateItem(){

    }

    /**
     * There is no try here, so a wrongly typed value throws to the caller. RepairOrderItem catches
     * it and stops reading the rest of its history. "State" must be an Integer and "Stars" a
     * Double; a whole-number rating stored as an Integer fails the Double cast.
     */
    public RepairOrderStateItem(BSONObject bson)
    {
        if (bson.containsField("State")) {
            _State = (int) bson.get("State");
        }
        if (bson.containsField("Time")) {
            _Time = (Date) bson.get("Time");
        }
        if(bson.containsField("Content")){
            _Content = (String)bson.get("Content");
        }
        if(bson.containsField("UserID")){
            _UserID = (String)bson.get("UserID");
        }
        if(bson.containsField("Stars")){
            _Stars = (Double)bson.get("Stars");
        }
        if(bson.containsField("ReplyContent")){
            _ReplyContent = (String)bson.get("ReplyContent");
        }
        if(bson.containsField("ReplyTime")){
            _ReplyTime = (Date)bson.get("ReplyTime");
        }
    }

    public double get_Stars() {
        return _Stars;
    }

    public void set_Stars(double _Stars) {
        this._Stars = _Stars;
    }

    public String get_ReplyContent() {
        return _ReplyContent;
    }

    public void set_ReplyContent(String _ReplyContent) {
        this._ReplyContent = _ReplyContent;
    }

    public Date get_ReplyTime() {
        return _ReplyTime;
    }

    public void set_ReplyTime(Date _ReplyTime) {
        this._ReplyTime = _ReplyTime;
    }

    public String get_Content() {
        return _Content;
    }

    public void set_Content(String _Content) {
        this._Content = _Content;
    }

    public String get_UserID() {
        return _UserID;
    }

    public void set_UserID(String _UserID) {
        this._UserID = _UserID;
    }

    /**
     * Formats _Time through DateTimeConversion; _Time is null when the source had no "Time".
     */
    public String TimeToString() {
        return DateTimeConversion.DateToString(_Time);
    }

    /**
     * Maps each code to a label. For cancellation (259), a non-empty _Content replaces the default
     * cancel text, and any code without a case returns "".
     */
    public String StateToString() {
        String str = "";
        switch (_State) {
            case 257:
                str = "预约成功";
                break;
            case 259:
                str = "用户取消订单";
                if(!_Content.equals("")){
                    str = _Content;
                }
                break;
            case 514:
                str = "开始服务";
                break;
            case 516:
                str = "服务完成";
                break;
            case 518:
                str = "取走车辆";
                break;
        }
        return str;
    }

    public Date get_Time() {
        return _Time;
    }

    public void set_Time(Date _Time) {
        this._Time = _Time;
    }

    public int get_State() {
        return _State;
    }

    public void set_State(int _State) {
        this._State = _State;
    }
}
