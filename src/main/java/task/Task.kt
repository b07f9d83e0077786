package task

/**
 * A unit of start-up work; ZallaDexTask is the region part's.
 */
interface Task {
    /**
     * The task runs on the caller's thread, with no result returned.
     */
    fun run()
}
