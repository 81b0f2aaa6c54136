package nbcp.base.utils

object StringUtil {
    /** Drops one trailing end character, if the text ends with it. */
    fun removeEnd(text: String, end: Char): String = text.removeSuffix(end.toString())
}
