package pending

// The caller casts each part to the cache, request and ad types it expects.
class PendingAdLoad(val cache: Any, val request: Any, val ad: Any)
