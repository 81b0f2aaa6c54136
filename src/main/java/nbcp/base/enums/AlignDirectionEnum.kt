package nbcp.base.enums

enum class AlignDirectionEnum {
    CENTER
}
