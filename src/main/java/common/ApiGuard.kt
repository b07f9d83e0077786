package common

import util.CodeRestrictUtil
import utils.ServerConfig

/**
 * Server access is off on a build that forbids the lock functions, and while no server address
 * is set.
 */
object ApiGuard {

    /**
     * True means skip. A null or empty server URL counts as unset.
     */
    fun shouldSkip(): Boolean =
        CodeRestrictUtil.isCodeRestricted() || ServerConfig.getServerUrl().isNullOrEmpty()
}
