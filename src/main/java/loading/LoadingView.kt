package loading

/**
 * What a presenter asks of its screen while a request runs: a loading dialog with a message, and
 * toasts.
 */
interface LoadingView {
    /**
     * id picks the dialog's message; duration is the toast's length.
     */
    fun showLoadingDialog(id: Int)

    fun showToast(msg: String, duration: Int)
}
