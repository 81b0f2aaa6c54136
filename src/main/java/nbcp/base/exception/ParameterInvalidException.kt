package nbcp.base.exception

class ParameterInvalidException(message: String) : RuntimeException(message)
