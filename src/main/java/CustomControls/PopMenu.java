/*
 * Builds a popup list menu from the pop_menu layout. Items are collected as MenuItem objects in
 * itemList, and the inner PopAdapter renders each one as a pop_menu_item row, with an optional
 * check image for the positions kept in SelectIndex. Callers fill the items and selection first,
 * then call show or showAsDropDown. Each of those builds a fresh PopupWindow around the same
 * inflated view, toggles the empty-list text and displays it. dismiss acts only on the PopupWindow
 * built last, and clicks go to the listener passed to setOnItemClickListener; the menu never
 * changes SelectIndex itself.
 */
package CustomControls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class PopMenu{	 
	private ArrayList<MenuItem> itemList; 
    private Context context;  
    private PopupWindow popupWindow;  
    private ListView listView;  
    private TextView text;
    private View parentView;
    /**
     * Empty-list message; only show copies it into text, so showAsDropDown displays whatever text
     * already holds.
     */
    private String NodataText = "无数据";
	/**
	 * Chooses how SetSelectIndex treats a repeated index: toggle when true, replace-all when
	 * false.
	 */
	private boolean MultiSelect = false;
	/**
	 * When true, every row makes its select image visible and checks it if its position is in
	 * SelectIndex.
	 */
	private boolean IsCheck = false;    
	/**
	 * Row positions (itemList indices) that PopAdapter draws as checked.
	 */
	private ArrayList<Integer> SelectIndex; 
    /**
     * The inflated root shared by every PopupWindow this menu creates, so a rebuilt window shows
     * the same list.
     */
    View view;
    
    /**
     * parentView has not been assigned in this constructor, so the width test here takes the
     * 200-pixel branch, and later show calls do too for menus built this way.
     */
    public PopMenu(Context context){ 
    	this.context = context; 
    	itemList = new ArrayList<MenuItem>(5);  
    	SelectIndex = new ArrayList<Integer>(5);
        view = LayoutInflater.from(context).inflate(R.layout.pop_menu, null);  
        listView = (ListView) view.findViewById(R.id.listView);
        text = (TextView) view.findViewById(R.id.text);
        // The adapter reads itemList and SelectIndex directly rather than holding copies.
        listView.setAdapter(new PopAdapter());
        if(parentView != null){
        	popupWindow = new PopupWindow(view, parentView.getWidth() + 1, LayoutParams.WRAP_CONTENT);
        }else{
        	popupWindow = new PopupWindow(view, 200, LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    } 
    
    /**
     * The width comes from parent.getWidth() now; a parent that has not been laid out yet reports
     * 0.
     */
    public PopMenu(Context context, View parent){ 
    	this.parentView = parent; 
    	this.context = context; 
    	itemList = new ArrayList<MenuItem>(5);  
    	SelectIndex = new ArrayList<Integer>(5);
        view = LayoutInflater.from(context).inflate(R.layout.pop_menu, null);  
        listView = (ListView) view.findViewById(R.id.listView);
        // text is looked up in both constructors; show and showAsDropDown use it to toggle the
        // empty-list message.
        text = (TextView) view.findViewById(R.id.text);
        listView.setAdapter(new PopAdapter());
        if(parentView != null){
        	popupWindow = new PopupWindow(view, parentView.getWidth(), LayoutParams.WRAP_CONTENT);
        }else{
        	popupWindow = new PopupWindow(view, 200, LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    } 
    
    /**
     * Positions handed to the listener match itemList indices because PopAdapter.getItemId returns
     * the position.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
    	listView.setOnItemClickListener(listener);  
    }
    
    public void setNoDataText(String nodataText){
    	NodataText = nodataText;
    }
    
    public void SetMultiSelect(boolean bool){
    	MultiSelect = bool;
    }
    
    public void SetIsCheck(boolean bool){
    	IsCheck = bool;
    }
    
    /**
     * Example: with MultiSelect on, calls with 2, 5, 2 leave [5]; with it off, the same calls
     * leave [2].
     */
    public void SetSelectIndex(int index){
    	if(MultiSelect){
    		if(SelectIndex.contains(index)){
    			// Integer.valueOf makes this remove(Object), matching by value; a bare int would
    			// call remove(int) and drop the element at that position instead.
    			SelectIndex.remove(Integer.valueOf(index));
    		}else{
    			SelectIndex.add(index);
    		}
    	}else{
    		SelectIndex.clear();
    		SelectIndex.add(index);
    	}
    }
    
    /**
     * Returns the live list, so a caller's changes alter which rows are drawn checked.
     */
    public ArrayList<Integer> GetSelectIndex(){
    	return SelectIndex;
    }
    
    /**
     * Each string becomes a MenuItem with an empty tag; a null array throws NullPointerException
     * in the loop.
     */
    public void addItems(String[] items) {  
        for (String s : items){
        	itemList.add(new MenuItem(s));      
        }
    }  
    
    public void addItem(String item) {  
    	itemList.add(new MenuItem(item));  
    }  
    
    public void addItem(String item, String tag) {  
    	itemList.add(new MenuItem(item, tag));  
    } 
    
    public void addItem(MenuItem item) {  
    	itemList.add(item);  
    }  
    
    /**
     * Only items are cleared; SelectIndex keeps its positions, so new items added at those
     * positions show as checked.
     */
    public void clear() {  
    	itemList.clear();  
    }
    
    /**
     * Anchors below the given view; the window is rebuilt on every call so the width reflects
     * parentView's current size.
     */
    public void showAsDropDown(View parent) {
    	if(parentView != null){
        	popupWindow = new PopupWindow(view, parentView.getWidth() + 1, LayoutParams.WRAP_CONTENT);
        }else{
        	popupWindow = new PopupWindow(view, 200, LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if(itemList.size() > 0){
        	text.setVisibility(View.GONE);
        }else{
        	text.setVisibility(View.VISIBLE);
        }
    	popupWindow.showAsDropDown(parent, -1, LayoutParams.WRAP_CONTENT); 
    	
    	// Width, focus and outside-touch settings are applied after showing, and update() pushes
    	// them to the window already on screen.
    	popupWindow.setWidth(parentView != null ? parentView.getWidth() : 200);  
    	popupWindow.setHeight(LayoutParams.WRAP_CONTENT);   
        popupWindow.setFocusable(true);                                     
        popupWindow.setOutsideTouchable(true); 
        popupWindow.update();
    }
    
	public void show(View parent){  
		if(parentView != null){
        	popupWindow = new PopupWindow(view, parentView.getWidth() + 1, LayoutParams.WRAP_CONTENT);
        }else{
        	popupWindow = new PopupWindow(view, 200, LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if(itemList.size() > 0){
        	text.setVisibility(View.GONE);
        }else{
        	text.setText(NodataText);
        	text.setVisibility(View.VISIBLE);
        }
        // Example: anchor at x=100 with width 80 and a measured popup width of 200 gives x = 100 +
        // 40 - 100 = 40; y is the anchor's top minus the popup's measured height.
        int[] location = new int[2];  
        parent.getLocationOnScreen(location); 
        popupWindow.setWidth(parentView != null ? parentView.getWidth() + 1 : 200);  
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);  
        int popupWidth = view.getMeasuredWidth();  
        int popupHeight = view.getMeasuredHeight();  
        // centre horizontally over the anchor and place just above it
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,  
                (location[0] + parent.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);  
        popupWindow.setFocusable(true);                                     
        popupWindow.setOutsideTouchable(true);  
        popupWindow.update();
    } 
	
	 /**
	  * Dismisses only the window created by the most recent show or showAsDropDown.
	  */
	 public void dismiss() {  
	        popupWindow.dismiss();  
	 }
	
	 /**
	  * Adapter over itemList; each row shows the item's name, its tag when non-empty, and a check
	  * image when IsCheck is set.
	  */
	 private final class PopAdapter extends BaseAdapter {  
		  
	        @Override    
	        public int getCount() {    
	            return itemList.size();    
	        }  
	          
	        @Override    
	        public Object getItem(int position) {  
	            return itemList.get(position);    
	        }    
	          
	        @Override    
	        public long getItemId(int position) {    
	            return position;    
	        }    
	          
	        @Override    
	        public View getView(final int position, View convertView, ViewGroup parent) {  
	            // A new row is inflated on every call and convertView is ignored, so the holder
	            // attached here is never read back.
	            View view = LayoutInflater.from(context).inflate(R.layout.pop_menu_item, null);  
	                  
	            ViewHolder holder = new ViewHolder();  
	            view.setTag(holder);  
	              
	            holder.groupItem = (TextView) view.findViewById(R.id.textView); 
	            holder.tagItem = (TextView) view.findViewById(R.id.textView1);
	            holder.select = (ImageView) view.findViewById(R.id.select);
	            // With IsCheck false the select image keeps whatever visibility the row layout
	            // gives it.
	            if(IsCheck){
	            	if(SelectIndex.contains(position)){
	            		holder.select.setImageResource(R.drawable.checkbox_yes);
	            	}else{
	            		holder.select.setImageBitmap(null);
	            	}
	            	holder.select.setVisibility(View.VISIBLE);
	            }
              
	            holder.groupItem.setText(itemList.get(position).getName());  
	            // An empty tag leaves textView1 with the layout's own text; an item whose tag was
	            // set to null makes this equals call throw NullPointerException.
	            if(!itemList.get(position).getTag().equals("")){
	            	holder.tagItem.setText(itemList.get(position).getTag());  
	            }
	            return view;  
	        }   
	  
	        private final class ViewHolder {  
	        	TextView groupItem;  
	        	TextView tagItem;
	        	ImageView select;
	        }  
	 }
	 
	 /**
	  * Holder for one menu entry; Name and Tag start as empty strings, so items built with only a
	  * name pass the adapter's tag check.
	  */
	 public class MenuItem{
			String Name = "";
			String Tag = "";
			int ResID = 0;
			
			public MenuItem(String name){
				Name = name;
			}
			
			public MenuItem(String name,String tag){
				Name = name;
				Tag = tag;
			}

			public String getName() {
				return Name;
			}

			public void setName(String name) {
				Name = name;
			}

			public String getTag() {
				return Tag;
			}

			public void setTag(String tag) {
				Tag = tag;
			}

			public int getResID() {
				return ResID;
			}

			public void setResID(int resID) {
				ResID = resID;
			}	
		}
}
