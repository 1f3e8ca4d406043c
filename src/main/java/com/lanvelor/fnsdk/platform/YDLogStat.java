package com.lanvelor.fnsdk.platform;

public class YDLogStat {

    /**
     * Each flag is a distinct bit, so several can be combined in logStat.
     */
    public static final int NEED_RE_LOG_FINISH = 0x00000001;
    public static final int NEED_RE_LOG_SELECT_SERVER = 0x00000002;
    public static final int NEED_RE_LOG_CREATE_ROLE = 0x00000004;
    public static final int NEED_RE_LOG_ENTER_GAME = 0x00000008;
    public static final int NEED_RE_LOG_ROLE_LEVEL = 0x00000010;

    private int logStat = 0x00000000;

    /**
     * Adding sets every bit of stat, whatever is set already; removing clears them only when all
     * are set. A value of 3 with add true sets both bits 1 and 2.
     */
    public void updateLogStat(int stat, boolean updateForAdd){
        if(updateForAdd){
            if((logStat&stat) != stat){
                logStat |= stat;
            }
        } else {
            if((logStat&stat) == stat){
                logStat -= stat;
            }
        }
    }

    private boolean hasLog(int stat){
        // For a multi-bit stat this is true only if every bit is set.
        return (logStat&stat) == stat;
    }

    public boolean reLogFinish(){
        return hasLog(NEED_RE_LOG_FINISH);
    }

    public boolean reLogSelectServer(){
        return hasLog(NEED_RE_LOG_SELECT_SERVER);
    }

    public boolean reLogCreateRole(){
        return hasLog(NEED_RE_LOG_CREATE_ROLE);
    }

    public void resetLogStat(){
        logStat = 0x00000000;
    }

}
