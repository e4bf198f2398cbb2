package app.dao;

import android.database.Cursor;

import com.allatix.scanner.data.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Runs the query and maps every row to a Message. The result is an ArrayList in cursor order.
 */
public class MessageLoader implements Callable {

	public final i.w.j_2 query;

	public final MessageDao dao;

	public MessageLoader(MessageDao dao, i.w.j_2 query) {
		this.dao = dao;
		this.query = query;
	}

	@Override
	public Object call() {
		// The cursor is closed in finally, so it is released even if mapping a row throws.
		Cursor cursor = i.w.q.b.a(dao.database, query, false, null);
		try {
			int idIndex = h.a.a.a.a.I(cursor, "id");
			int titleIndex = h.a.a.a.a.I(cursor, "title");
			int bodyIndex = h.a.a.a.a.I(cursor, "body");
			int imageUrlIndex = h.a.a.a.a.I(cursor, "imageUrl");
			int buttonIndex = h.a.a.a.a.I(cursor, "button");
			int linkIndex = h.a.a.a.a.I(cursor, "link");
			int readIndex = h.a.a.a.a.I(cursor, "read");
			int timestampIndex = h.a.a.a.a.I(cursor, "timestamp");
			ArrayList localArrayList = new ArrayList(cursor.getCount());
			while (cursor.moveToNext()) {
				long id = cursor.getLong(idIndex);
				String string = cursor.getString(titleIndex);
				String string2 = cursor.getString(bodyIndex);
				String string3 = cursor.getString(imageUrlIndex);
				String string4 = cursor.getString(buttonIndex);
				String string5 = cursor.getString(linkIndex);
				// Any non-zero value reads as true, matching the 1 or 0 that MessageDao writes.
				boolean read = cursor.getInt(readIndex) != 0;
				String timestamp = cursor.getString(timestampIndex);
				Date date = dao.dateConverter.stringToDate(timestamp);
				localArrayList.add(new Message(id, string, string2, string3, string4, string5, read, date));
			}
			return localArrayList;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void finalize() {
		query.e();
	}
}
