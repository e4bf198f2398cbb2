package app.dao;

import com.allatix.scanner.data.AppDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates the items and result_fields tables on a fresh database and checks an existing database
 * against the layout the entity classes expect.
 */
public class DatabaseSchemaCallback extends i.w.i_2.a {

	public final AppDatabase_Impl database;

	public DatabaseSchemaCallback(AppDatabase_Impl database, int version) {
		super(version);
		this.database = database;
	}

	/**
	 * Every statement uses IF NOT EXISTS or OR REPLACE, so running this against tables that
	 * already exist does not fail.
	 */
	@Override
	public void a(i.y.a.b db) {
		((i.y.a.f.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `button` TEXT NOT NULL, `link` TEXT NOT NULL, `read` INTEGER NOT NULL, `timestamp` TEXT NOT NULL, PRIMARY KEY(`id`))");
		i.y.a.f.a sQLiteDatabase = (i.y.a.f.a) db;
		sQLiteDatabase.e.execSQL("CREATE TABLE IF NOT EXISTS `result_fields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `value` TEXT NOT NULL, `timestamp` TEXT NOT NULL)");
		// A second row with the same (value, type) pair conflicts with this index. ResultFieldDao
		// inserts with OR REPLACE, so the older row is replaced rather than duplicated.
		sQLiteDatabase.e.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_result_fields_value_type` ON `result_fields` (`value`, `type`)");
		sQLiteDatabase.e.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// Keeps a single row under the fixed id 42. OR REPLACE overwrites the stored hash instead
		// of failing on the existing key.
		sQLiteDatabase.e.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5bcbf6b7a121a46f35b7821e4b99f4fa')");
	}

	// Compares the expected table layouts with the ones found in the database.
	@Override
	public i.w.i_2.b b(i.y.a.b sQLiteDatabase) {
		// These entries must stay in step with the CREATE TABLE in a(). A column changed in only
		// one place makes this check report a mismatch.
		HashMap<String, i.w.q.c.a> hashMap = new HashMap(8);
		hashMap.put("id", new i.w.q.c.a("id", "INTEGER", true, 1, null, 1));
		hashMap.put("title", new i.w.q.c.a("title", "TEXT", true, 0, null, 1));
		hashMap.put("body", new i.w.q.c.a("body", "TEXT", true, 0, null, 1));
		hashMap.put("imageUrl", new i.w.q.c.a("imageUrl", "TEXT", true, 0, null, 1));
		hashMap.put("button", new i.w.q.c.a("button", "TEXT", true, 0, null, 1));
		hashMap.put("link", new i.w.q.c.a("link", "TEXT", true, 0, null, 1));
		hashMap.put("read", new i.w.q.c.a("read", "INTEGER", true, 0, null, 1));
		hashMap.put("timestamp", new i.w.q.c.a("timestamp", "TEXT", true, 0, null, 1));
		HashSet<i.w.q.c.b> hashSet = new HashSet(0);
		HashSet<i.w.q.c.d_2> hashSet2 = new HashSet(0);
		i.w.q.c itemsExpected = new i.w.q.c("items", hashMap, hashSet, hashSet2);
		i.w.q.c itemsFound = i.w.q.c.a(sQLiteDatabase, "items");
		// Checking stops at the first table that differs, so result_fields is checked only when
		// items matches.
		if (!itemsExpected.equals(itemsFound)) {
			return new i.w.i_2.b(false, "items(com.allatix.scanner.data.Message).\n Expected:\n" + itemsExpected + "\n Found:\n" + itemsFound);
		}
		HashMap<String, i.w.q.c.a> hashMap2 = new HashMap(4);
		hashMap2.put("id", new i.w.q.c.a("id", "INTEGER", true, 1, null, 1));
		hashMap2.put("type", new i.w.q.c.a("type", "TEXT", true, 0, null, 1));
		hashMap2.put("value", new i.w.q.c.a("value", "TEXT", true, 0, null, 1));
		hashMap2.put("timestamp", new i.w.q.c.a("timestamp", "TEXT", true, 0, null, 1));
		HashSet<i.w.q.c.b> hashSet3 = new HashSet(0);
		HashSet<i.w.q.c.d_2> hashSet4 = new HashSet(1);
		// Name, uniqueness and column order (value, type) must all equal the index created in a().
		hashSet4.add(new i.w.q.c.d_2("index_result_fields_value_type", true, Arrays.asList("value", "type")));
		i.w.q.c resultFieldsExpected = new i.w.q.c("result_fields", hashMap2, hashSet3, hashSet4);
		i.w.q.c resultFieldsFound = i.w.q.c.a(sQLiteDatabase, "result_fields");
		if (!resultFieldsExpected.equals(resultFieldsFound)) {
			return new i.w.i_2.b(false, "result_fields(com.allatix.scanner.data.ResultField).\n Expected:\n" + resultFieldsExpected + "\n Found:\n" + resultFieldsFound);
		}
		return new i.w.i_2.b(true, null);
	}
}
