package signals

interface CancelListener {
    fun onCancel()
}
