/*
 * Room open-helper delegate for a database holding two tables, `items` and `result_fields`. Room's
 * open helper drives it: createAllTables builds the tables, the index and the `room_master_table`
 * row; onValidateSchema checks an existing file against the expected layouts; dropAllTables
 * removes the two entity tables. The AppDatabase_Impl given to the constructor is shared by
 * onCreate and onOpen, which read its callback list and forward each event to every callback in
 * it.
 */
package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.allatix.scanner.data.AppDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DatabaseSchemaCallback extends RoomOpenHelper.Delegate {

	public final AppDatabase_Impl database;

	/**
	 * The version goes to the base Delegate; the database is kept so that onCreate and onOpen can
	 * reach its callbacks.
	 */
	public DatabaseSchemaCallback(AppDatabase_Impl database, int version) {
		super(version);
		this.database = database;
	}

	@Override
	public void createAllTables(SupportSQLiteDatabase db) {
		// `id` is a plain INTEGER primary key with no AUTOINCREMENT, so message ids come from the
		// caller, and every column is NOT NULL.
		db.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `button` TEXT NOT NULL, `link` TEXT NOT NULL, `read` INTEGER NOT NULL, `timestamp` TEXT NOT NULL, PRIMARY KEY(`id`))");
		// AUTOINCREMENT lets SQLite assign ids that are not reused after a row is deleted.
		db.execSQL("CREATE TABLE IF NOT EXISTS `result_fields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `value` TEXT NOT NULL, `timestamp` TEXT NOT NULL)");
		// Two rows with the same value and type conflict here, so ResultFieldDao's INSERT OR
		// REPLACE deletes the older row instead of adding a duplicate.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_result_fields_value_type` ON `result_fields` (`value`, `type`)");
		// Room keeps the schema identity hash in this table and compares it with its expected hash
		// when the database is opened.
		db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// The fixed id 42 with OR REPLACE keeps exactly one hash row, even if this runs again.
		db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5bcbf6b7a121a46f35b7821e4b99f4fa')");
	}

	// Compares the expected table layouts with the ones found in the database.
	@Override
	public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
		// These entries must stay in step with the CREATE TABLE in createAllTables(). A column
		// changed in only one place makes this check report a mismatch.
		HashMap<String, TableInfo.Column> itemsColumns = new HashMap(8);
		// Column arguments are name, type, not-null, position in the primary key (1 for `id`, 0
		// for every other column), default value and origin; each must match what TableInfo.read
		// reports for the live table.
		itemsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
		itemsColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
		itemsColumns.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, 1));
		itemsColumns.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
		itemsColumns.put("button", new TableInfo.Column("button", "TEXT", true, 0, null, 1));
		itemsColumns.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
		itemsColumns.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
		itemsColumns.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
		HashSet<TableInfo.ForeignKey> itemsForeignKeys = new HashSet(0);
		HashSet<TableInfo.Index> itemsIndices = new HashSet(0);
		TableInfo itemsExpected = new TableInfo("items", itemsColumns, itemsForeignKeys, itemsIndices);
		// Reads the layout the database file actually has, so a mismatch shows up before any DAO
		// queries it.
		TableInfo itemsFound = TableInfo.read(db, "items");
		if (!itemsExpected.equals(itemsFound)) {
			// Returns at the first failing table, so `result_fields` is not checked when `items`
			// already differs.
			return new RoomOpenHelper.ValidationResult(false, "items(com.allatix.scanner.data.Message).\n Expected:\n" + itemsExpected + "\n Found:\n" + itemsFound);
		}
		HashMap<String, TableInfo.Column> resultFieldsColumns = new HashMap(4);
		resultFieldsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
		resultFieldsColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
		resultFieldsColumns.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
		resultFieldsColumns.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
		HashSet<TableInfo.ForeignKey> resultFieldsForeignKeys = new HashSet(0);
		HashSet<TableInfo.Index> resultFieldsIndices = new HashSet(1);
		// Name, uniqueness and column order (value, type) must all equal the index created in
		// createAllTables().
		resultFieldsIndices.add(new TableInfo.Index("index_result_fields_value_type", true, Arrays.asList("value", "type")));
		TableInfo resultFieldsExpected = new TableInfo("result_fields", resultFieldsColumns, resultFieldsForeignKeys, resultFieldsIndices);
		TableInfo resultFieldsFound = TableInfo.read(db, "result_fields");
		if (!resultFieldsExpected.equals(resultFieldsFound)) {
			return new RoomOpenHelper.ValidationResult(false, "result_fields(com.allatix.scanner.data.ResultField).\n Expected:\n" + resultFieldsExpected + "\n Found:\n" + resultFieldsFound);
		}
		// Both tables matched, so no message is needed.
		return new RoomOpenHelper.ValidationResult(true, null);
	}

	@Override
	public void dropAllTables(SupportSQLiteDatabase db) {
		// Only the two entity tables are dropped; `room_master_table` stays and is overwritten
		// when createAllTables runs again.
		db.execSQL("DROP TABLE IF EXISTS `items`");
		db.execSQL("DROP TABLE IF EXISTS `result_fields`");
	}

	@Override
	public void onCreate(SupportSQLiteDatabase db) {
		// The list can be null when no callbacks were registered, so it is checked before the
		// loop.
		List<RoomDatabase.Callback> callbacks = AppDatabase_Impl.getCallbacks(database);
		if (callbacks != null) {
			for (RoomDatabase.Callback callback : callbacks) {
				callback.onCreate(db);
			}
		}
	}

	/**
	 * Hands the opened database to the AppDatabase_Impl, which starts tracking table changes on it,
	 * then tells the builder's callbacks.
	 */
	@Override
	public void onOpen(SupportSQLiteDatabase db) {
		// Runs before the callbacks, so they receive a database that is already attached to
		// AppDatabase_Impl.
		AppDatabase_Impl.onDatabaseOpened(database, db);
		List<RoomDatabase.Callback> callbacks = AppDatabase_Impl.getCallbacks(database);
		if (callbacks != null) {
			for (RoomDatabase.Callback callback : callbacks) {
				callback.onOpen(db);
			}
		}
	}
}
