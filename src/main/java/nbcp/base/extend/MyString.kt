package nbcp.base.extend

import nbcp.base.enums.AlignDirectionEnum
import org.slf4j.Logger

/** Like substring, but a negative index counts from the end. */
fun String.Slice(start: Int, end: Int): String {
    val from = if (start < 0) this.length + start else start
    val to = if (end < 0) this.length + end else end
    return this.substring(from, to)
}

/** Draws a box around the lines, each aligned in the box as asked. */
fun String.WrapByRectangle(align: AlignDirectionEnum): String {
    val lines = this.lines()
    val width = lines.maxOf { it.length }
    val body = lines.map {
        val left = when (align) {
            AlignDirectionEnum.CENTER -> (width - it.length) / 2
        }
        "│ " + " ".repeat(left) + it + " ".repeat(width - it.length - left) + " │"
    }
    val line = "─".repeat(width + 2)
    return (listOf("┌$line┐") + body + "└$line┘").joinToString("\n")
}

/** A message that shows under Spring Boot's default logging. */
fun Logger.Important(message: String) {
    this.info("\n" + message)
}
