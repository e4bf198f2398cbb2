package app.dao

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stores a Date in a TEXT column as fixed-width UTC text, so that ordering by the text orders by
 * time.
 */
class DateConverter {

    // A new format each call: the DAOs are used from several threads and SimpleDateFormat is not
    // thread-safe.
    private fun format() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun dateToString(date: Date): String = format().format(date)

    fun stringToDate(value: String): Date = format().parse(value)!!
}
