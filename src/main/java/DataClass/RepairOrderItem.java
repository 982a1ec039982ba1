/*
 * Represents a repair order and fixes the inherited order type to RepairOrder. It fills inherited
 * fields from a BSON document, including the order's state history as a list of
 * RepairOrderStateItem. StateToString and GetNewNotice each recompute the shared _State from that
 * history with different precedence rules and overwrite it, so _State reflects whichever of the
 * two ran last. IsDisplayCancelButton reads the history directly and leaves _State alone.
 */
package DataClass;

import CustomEnum.OrderTypeEnum;

import java.util.ArrayList;
import java.util.Date;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

public class RepairOrderItem extends OrderBaseItem {

    public RepairOrderItem(){
        _OrderType = OrderTypeEnum.RepairOrder;
    }

    /**
     * The order type is set before the try, so it holds even if parsing fails. Once any cast
     * inside the try throws, every later key is skipped.
     */
    public RepairOrderItem(BSONObject bson) {

        _OrderType = OrderTypeEnum.RepairOrder;

        try{
            // "_id" takes precedence; "OrderID" is read only when "_id" is absent.
            if(bson.containsField("_id")){
                _ID = bson.get("_id").toString();
            }
            else if(bson.containsField("OrderID")){
                _ID = bson.get("OrderID").toString();
            }
            if (bson.containsField("Garage")) {
                // The null checks keep _Merchant and _Car unchanged when the key exists but holds
                // null.
                BSONObject obj = (BSONObject)bson.get("Garage");
                if (obj != null)
                    _Merchant = new MerchantItem(obj);
            }
            if (bson.containsField("Car")) {
                BSONObject obj = (BSONObject)bson.get("Car");
                if (obj != null)
                    _Car = new CarItem(obj);
            }
            bson.containsField("State");
            if (bson.containsField("State")) {
                // "State" must be a list of sub-documents. Each becomes a RepairOrderStateItem in
                // stored order, which keeps the last entry last for StateToString. The list is
                // replaced, not appended to.
                BasicBSONList _ItemList = (BasicBSONList) bson.get("State");
                _RepairOrderStateItem = new ArrayList<>();
                for(int n = 0;n<_ItemList.size();n++) {
                    BSONObject _item = (BSONObject) _ItemList.get(n);
                    _RepairOrderStateItem.add(new RepairOrderStateItem(_item));
                }
            }
            if (bson.containsField("ExpectTime")) {
                _ExpectTime = (Date) bson.get("ExpectTime");
            }
            if (bson.containsField("Time")) {
                _Time = (Date) bson.get("Time");
            }
            if (bson.containsField("TakeAwayTime")) {
                _TakeAwayTime = (Date) bson.get("TakeAwayTime");
            }
            if (bson.containsField("Description")) {
                _Description = (String) bson.get("Description");
            }
            if(bson.containsField("UnReadMessage")){
                // Must be stored as an Integer for the unboxing cast to work.
                _UnReadMessage = (int) bson.get("UnReadMessage");
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * An empty history keeps the previous _State. Cancellation (259) anywhere wins.
     * Otherwise only the last state decides, and an unlisted last state keeps the previous _State.
     * Example: [257, 514] gives 514, [257, 259, 514] gives 259.
     */
    @Override
    public String StateToString() {
        ArrayList<Integer> strlist = new ArrayList<>();
        for(int n = 0;n<_RepairOrderStateItem.size();n++){
            strlist.add(Integer.valueOf(_RepairOrderStateItem.get(n).get_State()));
        }
        // Example: [257, 514, 516] gives a last state of 516, so _State becomes 516 and the label
        // reads service finished.
        int i = strlist.isEmpty() ? -1 : strlist.get(strlist.size()-1);
        if(strlist.contains(259)) {
            _State = 259;
        }
        else if(i == 518){
            _State = 518;
        }
        else if(i == 514){
            _State = 514;
        }
        else if(i == 257){
            _State = 257;
        }
        else if(i == 516){
            _State = 516;
        }

        // A _State value with no case here, such as 513, returns "".
        String str = "";
        switch (_State) {
            case 257:
                str = "下单成功";
                break;
            case 259:
                str = "已取消";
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

    @Override
    public String GetNewNotice() {
        ArrayList<Integer> strlist = new ArrayList<>();
        for(int n = 0;n<_RepairOrderStateItem.size();n++){
            strlist.add(Integer.valueOf(_RepairOrderStateItem.get(n).get_State()));
        }
        if(strlist.contains(259)) {
            _State = 259;
        }
        else if(strlist.contains(517)){
            _State = 517;
        }
        else if(strlist.contains(258)){
            _State = 258;
        }
        else if(strlist.contains(516)){
            _State = 516;
        }
        else if(strlist.contains(515)){
            _State = 515;
        }
        else if(strlist.contains(514)){
            _State = 514;
        }
        else if(strlist.contains(513)){
            _State = 513;
        }
        else if(strlist.contains(257)){
            _State = 257;
        }
        String str = "";
        switch (_State) {
            case 257:
                str = "您有新的预约订单，请在约定时间内到店服务！";
                break;
            case 258:
                str = "您有一个订单还未评价，记得要给商户评价哦！";
                break;
            case 259:
                str = "";
                break;
            case 513:
                str = "您的爱车【"+_Car.get_PlateNumber()+"】正在等待商家服务！";
                break;
            case 514:
                str = "您的爱车【"+_Car.get_PlateNumber()+"】正在维修中...";
                break;
            case 515:
                str = "您的爱车【"+_Car.get_PlateNumber()+"】正在维修中...";
                break;
            case 516:
                str = "您有一个订单已经服务完成，请尽快确认支付！";
                break;
            case 517:
                str = "";
                break;
        }
        return str;
    }

    @Override
    public boolean IsDisplayCancelButton() {
        ArrayList<Integer> str = new ArrayList<>();
        for(int n = 0;n<_RepairOrderStateItem.size();n++){
            str.add(Integer.valueOf(_RepairOrderStateItem.get(n).get_State()));
        }
        if(!str.contains(514) && !str.contains(516) && !str.contains(518) && !str.contains(259))
            return true;
        return false;
    }
}
