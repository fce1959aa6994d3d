/*
 * Anko row parser for one-column queries. It returns the column's value as T, run through modifier
 * when one is given.
 */
package unnamed

import android.database.sqlite.SQLiteException
import org.jetbrains.anko.db.RowParser

class SingleColumnParser<R, T>(private val modifier: ((R) -> T)?) : RowParser<T> {
    override fun parseRow(columns: Array<Any?>): T {
        // Rows with zero or several columns are rejected with an SQLiteException.
        if (columns.size != 1) {
            throw SQLiteException("Invalid row: row for SingleColumnParser must contain exactly one column")
        }
        // The generic casts are unchecked, so a type mismatch only fails later, where the value is
        // used as T.
        return (if (modifier != null) modifier.invoke(columns[0] as R) else columns[0]) as T
    }
}
