package cc.raltato.dkm.plugin.staPublic;

/**
 * Epoch seconds of the last init, login-page, login-button, register-page and register-button
 * steps, stamped by AKStatistics just before it hands each step to the plug-ins.
 */
public class staPublic {
    /**
     * Each field holds only the newest stamp; a new step overwrites the one before.
     */
    public static long inittime;
    public static long logintime;
    public static long loginBtntime;
    public static long regtime;
    public static long regBtntime;
}
