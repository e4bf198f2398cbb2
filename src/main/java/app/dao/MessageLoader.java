/*
 * Callable that runs a Room query against `items` and maps each cursor row to a Message. It looks
 * up the column indices by name once, before iterating. It turns `read` back into a boolean and
 * parses `timestamp` with the DAO's DateConverter. The cursor is closed in finally, and the pooled
 * query is released only when the loader is finalized, so one loader can run its query more than
 * once.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.allatix.scanner.data.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class MessageLoader implements Callable<List<Message>> {

	public final RoomSQLiteQuery query;

	public final MessageDao dao;

	public MessageLoader(MessageDao dao, RoomSQLiteQuery query) {
		this.dao = dao;
		this.query = query;
	}

	@Override
	public List<Message> call() {
		// false asks DBUtil for no in-memory copy of the cursor, and null passes no cancellation
		// signal.
		Cursor cursor = DBUtil.query(dao.database, query, false, null);
		try {
			// Throws if the query result lacks a named column, instead of silently reading the
			// wrong index.
			int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
			int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
			int bodyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "body");
			int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
			int buttonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "button");
			int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
			int readIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read");
			int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
			// Sized from the row count, so the list never grows while rows are added.
			ArrayList<Message> messages = new ArrayList<>(cursor.getCount());
			while (cursor.moveToNext()) {
				long id = cursor.getLong(idIndex);
				String title = cursor.getString(titleIndex);
				String body = cursor.getString(bodyIndex);
				String imageUrl = cursor.getString(imageUrlIndex);
				String button = cursor.getString(buttonIndex);
				String link = cursor.getString(linkIndex);
				// Any nonzero value counts as read, matching the 1 that MessageDao writes for
				// true.
				boolean read = cursor.getInt(readIndex) != 0;
				String timestamp = cursor.getString(timestampIndex);
				Date date = dao.dateConverter.stringToDate(timestamp);
				messages.add(new Message(id, title, body, imageUrl, button, link, read, date));
			}
			return messages;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void finalize() {
		// Returns the query to Room's pool once the garbage collector finalizes this loader.
		query.release();
	}
}
