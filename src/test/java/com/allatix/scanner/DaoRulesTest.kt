/*
 * Checks the real database's message and result DAO rules: a duplicate message id is ignored,
 * messages are marked read, a result with the same value and type is replaced, and lists come
 * newest first.
 */
package com.allatix.scanner

import com.allatix.scanner.data.Message
import com.allatix.scanner.data.ResultField
import com.allatix.scanner.data.ResultType.NUMBERS
import com.allatix.scanner.data.ResultType.QR_CODE
import org.junit.Assert.assertEquals
import org.junit.Test

class DaoRulesTest : AppTest() {

    @Test
    fun messagesKeepTheFirstOfAnIdListNewestFirstAndMarkRead() {
        val dao = db.messageDao
        val first = Message(1, "T1", "first", "", timestamp = day(1))
        // The second insert has the same id, so it returns -1, and the stored row keeps the body
        // first and its day(1) time.
        val inserted = offMain { listOf(dao.insert(first), dao.insert(first.copy(body = "again", timestamp = day(9)))) }
        assertEquals(listOf(1L, -1L), inserted)
        insertMessages(3, 0)
        assertEquals(listOf(3L, 1L, 0L), storedMessages().map { it.id })
        assertEquals("first", storedMessages()[1].body)

        // markRead writes the whole row by id: id 1 changes 1 row, while id 7 matches no row and
        // changes 0.
        val changed = offMain { listOf(dao.markRead(first.copy(read = true)), dao.markRead(first.copy(id = 7))) }
        assertEquals(listOf(1, 0), changed)
        // Only id 1, second in newest-first order, is read.
        assertEquals(listOf(false, true, false), storedMessages().map { it.read })
        offMain { dao.clearNotifications() }
        assertEquals(listOf(true, true, true), storedMessages().map { it.read })
    }

    @Test
    fun resultsReplaceTheSameValueAndTypeAndListNewestFirst() {
        val dao = db.resultFieldDao
        val listed = offMain {
            dao.insert(ResultField(type = QR_CODE, value = "A", timestamp = day(1)))
            dao.insert(ResultField(type = QR_CODE, value = "B", timestamp = day(2)))
            dao.insert(ResultField(type = NUMBERS, value = "A", timestamp = day(0)))
            // This has the same type and value as the first insert, so it replaces that row with
            // day(3), leaving three rows. NUMBERS A stays separate because its type differs.
            dao.insert(ResultField(type = QR_CODE, value = "A", timestamp = day(3)))
            // blockingFirst takes the current list; the Observable would otherwise keep emitting
            // on each change.
            dao.getListItems().blockingFirst()
        }
        assertEquals(listOf("QR_CODE A", "QR_CODE B", "NUMBERS A"), listed.map { "${it.type} ${it.value}" })
        assertEquals(day(3), listed[0].timestamp)
    }
}
