package nbcp.base.enums

/**
 * A component of the library, with its bit in config.loadedComponent.
 */
enum class MyOqlComponentEnum(val value: Int) {
    HTTP_CLIENT(1);

    /** True when this component's bit is the only one set in flags. */
    fun isJustSet(flags: Int): Boolean = flags == value
}
