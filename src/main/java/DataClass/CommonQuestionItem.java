/*
 * Holds one question-and-answer entry read from BSON. Its id is stored in BaseItem's
 * package-private _ID, which this subclass can write because both are in the DataClass package.
 */
package DataClass;

import org.bson.BSONObject;

public class CommonQuestionItem extends BaseItem {
	/**
	 * These have no default, so they stay null when the BSON lacks them.
	 */
	private String _Question;
	private String _Answer;
	public CommonQuestionItem() {

	}

	public CommonQuestionItem(BSONObject bson) {
		try {
			if (bson.containsField("_id")) {
				_ID = bson.get("_id").toString();
			}

			if (bson.containsField("Question")) {
				_Question = (String) bson.get("Question");
			}
			if (bson.containsField("Answer")) {
				_Answer = (String) bson.get("Answer");
			}
		} catch (Exception e) {
		}
	}

	public String get_Question() {
		return _Question;
	}

	public void set_Question(String _Question) {
		this._Question = _Question;
	}

	public String get_Answer() {
		return _Answer;
	}

	public void set_Answer(String _Answer) {
		this._Answer = _Answer;
	}

}
