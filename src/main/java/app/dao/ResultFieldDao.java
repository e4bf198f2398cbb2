/*
 * Stores ResultField rows and exposes the `result_fields` table as an Observable list. insert
 * binds the id through nullif(?, 0). An id of 0 becomes NULL and SQLite assigns a fresh one.
 * Because of the unique (value, type) index, saving a value and type already present replaces that
 * older row. getListItems pairs a pooled query with a ResultFieldLoader that RxRoom runs again
 * whenever the table changes.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allatix.scanner.data.ResultField;

import io.reactivex.Observable;

import java.util.List;

public final class ResultFieldDao extends ResultDao {

	public final RoomDatabase database;

	public final EntityInsertionAdapter<ResultField> insertionAdapter;

	public final ResultTypeConverter typeConverter = new ResultTypeConverter();

	public final DateConverter dateConverter = new DateConverter();

	public ResultFieldDao(RoomDatabase database) {
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<ResultField>(database) {
			@Override
			public String createQuery() {
				// Example: a field with id 0 is inserted under the next autoincrement id, while id
				// 5 replaces row 5 if it exists.
				return "INSERT OR REPLACE INTO `result_fields` (`id`,`type`,`value`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, ResultField value) {
				statement.bindLong(1, value.getId());
				if (typeConverter == null) {
					throw null;
				}
				// A null type throws before anything is bound, so no partial row is written.
				if (value.getType() == null) {
					throw new NullPointerException("value");
				}
				// The enum is stored by its constant name; ResultFieldLoader turns it back with
				// valueOf.
				String _tmp = value.getType().name();
				if (_tmp == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, _tmp);
				}
				if (value.getValue() == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.getValue());
				}
				// Uses the same string form that ResultFieldLoader parses back with stringToDate.
				String _tmp_1 = dateConverter.dateToString(value.getTimestamp());
				statement.bindString(4, _tmp_1);
			}
		};
	}

	@Override
	public long insert(final ResultField resultField) {
		// Runs in a transaction as MessageDao.insert does; returns the new row id.
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		long rowId;
		try {
			rowId = insertionAdapter.insertAndReturnId(resultField);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return rowId;
	}

	@Override
	public Observable<List<ResultField>> getListItems() {
		// Emits the whole table, newest first, and again each time result_fields changes.
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM result_fields ORDER BY timestamp DESC", 0);
		// The table array tells RxRoom which invalidations re-run the loader and emit a new list.
		return RxRoom.createObservable(database, new String[]{"result_fields"}, new ResultFieldLoader(this, query));
	}
}
