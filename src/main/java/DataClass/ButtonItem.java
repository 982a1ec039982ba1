/*
 * Plain holder for a button's name, its ID, the two int fields ResID and StateResID, and a
 * new-item flag, with a getter and setter for each and no other logic.
 */
package DataClass;

public class ButtonItem {
	String Name = "";
	String ID = "";
	int ResID = 0;
	int StateResID = 0;
	boolean IsNew = false;

	public boolean isIsNew() {
		return IsNew;
	}

	public void setIsNew(boolean isNew) {
		IsNew = isNew;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public int getResID() {
		return ResID;
	}

	public void setResID(int resID) {
		ResID = resID;
	}

	public int getStateResID() {
		return StateResID;
	}

	public void setStateResID(int stateResID) {
		StateResID = stateResID;
	}
}
