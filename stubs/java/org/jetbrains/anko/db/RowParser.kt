/*
 * Stand-in for Anko SQLite's RowParser (org.jetbrains.anko:anko-sqlite), which no registry serves:
 * only the member the project's code implements.
 */
package org.jetbrains.anko.db

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}
