package m2;

import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean;

/**
 * The lock server's list of apps usable while locked, as one ";"-separated string of packages.
 */
public final class AppListFormatter {
    private AppListFormatter() {
    }

    /**
     * A prepaid card's list comes with its prepaid config; any other card's with the answer.
     */
    public static String toAppString(LockCardStatusAutoRespBean bean) {
        // With a prepaid config, its list is used even when that list is null, and the answer's
        // own list is then ignored.
        String apps = bean.getPrePaidConfig() != null ? bean.getPrePaidConfig().getApkWhiteList() : bean.getApkWhiteList();
        // Never returns null; a missing list gives an empty string.
        return apps == null ? "" : apps;
    }
}
