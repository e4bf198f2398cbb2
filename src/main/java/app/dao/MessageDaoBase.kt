package app.dao

import com.allatix.scanner.data.Message

/**
 * The messages of the items table, as AppDatabase hands them out; MessageDao writes them.
 */
abstract class MessageDaoBase {

    // Stores a message unless its id is already stored; returns the row id.
    abstract fun insert(message: Message): Long

    // Writes the message's row by its id; returns the number of rows changed.
    abstract fun markRead(message: Message): Int

    // Marks every stored message read.
    abstract fun clearNotifications()
}
