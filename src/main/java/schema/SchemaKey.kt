/*
 * A data class, so two keys with the same name are equal and hash alike.
 */
package schema

data class SchemaKey(val name: String)
