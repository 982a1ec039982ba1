/*
 * Builds a discussion-type order from a BSON document, reading the car, description,
 * unread-message count, id and time into fields inherited from OrderBaseItem.
 */
package DataClass;

import CustomEnum.OrderTypeEnum;

import java.util.Date;

import org.bson.BSONObject;

public class DiscussionOrderItem extends OrderBaseItem
{

	public DiscussionOrderItem()
	{
		_OrderType=OrderTypeEnum.DiscussionOrder;
	}
	public DiscussionOrderItem(BSONObject bson)
	{
		// The type is set before the try so it holds even if parsing fails; a mistyped value stops
		// the remaining keys, and _id wins over OrderID.
		_OrderType=OrderTypeEnum.DiscussionOrder;
		try
		{
			if(bson.containsField("Car"))
			{
				BSONObject _item=(BSONObject) bson.get("Car");
				if(_item!=null)
					_Car=new CarItem(_item);
			}
			if(bson.containsField("Description"))
			{
				 _Description=(String) bson.get("Description");
			}
			if(bson.containsField("UnReadMessage"))
			{
				 _UnReadMessage=(Integer) bson.get("UnReadMessage");
			}
			if(bson.containsField("_id"))
				this._ID=bson.get("_id").toString();
			else if(bson.containsField("OrderID"))
				this._ID=bson.get("OrderID").toString();
			
			if(bson.containsField("Time"))
			{
				_Time=(Date) bson.get("Time");
			}
		}
		catch (Exception e)
		{
		}
	}
}
