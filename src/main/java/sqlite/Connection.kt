package sqlite

interface Connection : AutoCloseable {
    fun execute(sql: String, vararg args: Any?)

    // Each row comes back as its columns read as text.
    fun query(sql: String, vararg args: String): List<List<String?>>
}

interface ConnectionDriver {
    fun open(fileName: String): Connection
}
