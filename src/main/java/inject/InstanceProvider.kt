/*
 * Supplies one instance on demand, typed Any, so callers cast it.
 */
package inject

interface InstanceProvider {
    fun provide(): Any
}
