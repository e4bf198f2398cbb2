/*
 * Callable that runs the `result_fields` query and builds a list of ResultField from the cursor.
 * The stored type name is turned back into a ResultType with valueOf. The timestamp string is
 * parsed with the DAO's DateConverter. The cursor is closed in finally, and the pooled query is
 * released when the loader is finalized, so RxRoom can call it once per table change.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.allatix.scanner.data.ResultField;
import com.allatix.scanner.data.ResultType;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

public class ResultFieldLoader implements Callable {

	public final RoomSQLiteQuery query;

	public final ResultFieldDao dao;

	public ResultFieldLoader(ResultFieldDao dao, RoomSQLiteQuery query) {
		this.dao = dao;
		this.query = query;
	}

	@Override
	public Object call() {
		Cursor cursor = DBUtil.query(dao.database, query, false, null);
		try {
			int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
			int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
			int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
			int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
			// Returned as the untyped result of call(), and RxRoom emits it as the
			// List<ResultField> that getListItems declares.
			ArrayList<ResultField> resultFields = new ArrayList<>(cursor.getCount());
			while (cursor.moveToNext()) {
				long id = cursor.getLong(idIndex);
				String typeName = cursor.getString(typeIndex);
				if (dao.typeConverter == null) {
					throw null;
				}
				// A null type name throws NullPointerException, ending the whole load instead of
				// skipping that row.
				if (typeName == null) {
					throw new NullPointerException("value");
				}
				// valueOf throws IllegalArgumentException when the stored text matches no
				// ResultType constant.
				ResultType type = ResultType.valueOf(typeName);
				String value = cursor.getString(valueIndex);
				String timestamp = cursor.getString(timestampIndex);
				Date date = dao.dateConverter.stringToDate(timestamp);
				resultFields.add(new ResultField(id, type, value, date));
			}
			return resultFields;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void finalize() {
		// Returns the shared query to Room's pool once the garbage collector finalizes this
		// loader.
		query.release();
	}
}
