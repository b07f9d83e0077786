package app.zalladex.task

import functions.InstanceFactory

object ZallaDexTaskFactory {

    /**
     * Each create call builds a new ZallaDexTask; nothing is cached.
     */
    @JvmStatic
    val FACTORY = InstanceFactory { createTask() }

    @JvmStatic
    fun createTask() = ZallaDexTask()
}
