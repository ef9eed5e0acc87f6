package providers

// The instance is created once, on the first get().
class LazyProvider(create: () -> Any?) {
    private val instance by lazy(create)

    fun get(): Any? = instance
}
