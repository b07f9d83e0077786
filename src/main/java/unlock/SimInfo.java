package unlock;

/**
 * The modem's carrier-lock info as the unlock screens get it: the operator, lock type and combo
 * type of the lock.
 */
public final class SimInfo {
    public final int operatorType;
    public final int lockType;
    public final String comboType;

    /**
     * Keeps the three values as given, with no checks; comboType may be null.
     */
    public SimInfo(int operatorType, int lockType, String comboType) {
        this.operatorType = operatorType;
        this.lockType = lockType;
        this.comboType = comboType;
    }
}
