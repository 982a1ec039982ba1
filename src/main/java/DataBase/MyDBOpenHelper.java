package DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one database file by name ("AppDB", or "UserDB" + UserID). The tables are not made here:
 * each DAO runs its own CreateTable after DBManage builds the helper.
 */
public class MyDBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this calls onUpgrade, which does nothing. Any schema change needs its migration
	 * added there first.
	 */
	private static final int VERSION = 1;

	public MyDBOpenHelper(Context context, String dbName) {
		super(context, dbName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are created by the DAOs (CreateTable), so a new file starts empty.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists; there is nothing to migrate.
	}
}
