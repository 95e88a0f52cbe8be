/*
 * Maps the running app's package name to an integer theme code, which RetrofitConfig uses to pick
 * API hosts. initApplication must store the Application first, or getInstance throws. getAppTheme
 * then resolves the package name once and caches the code in the singleton.
 */
package ixderen.read.lib_common.utils;

import android.app.Application;

/**
 * APP主题区分
 *
 */

public class AppThemesUtils {

    private static volatile AppThemesUtils instance;

    /** 当前APP主题 */
    public static final int APP_THEME_NOVELTELLS = 0;

    /** 当前APP主题 */
    public static final int APP_THEME_FORNOVEL = 1;

    /** 当前APP主题 */
    public static final int APP_THEME_HEYNOVEL = 2;

    public static final int APP_THEME_BOUNOVEL = 3;

    public static final int APP_THEME_READFUN = 4;

    public static final int APP_THEME_TALETREK = 5;

    /** APP ID */
    private static final String APP_ID_NOVELTELLS = "com.ixderen.read.noveltells";

    /** APP ID */
    private static final String APP_ID_FORNOVEL = "com.ixderen.read.forNovel";

    /** APP ID */
    private static final String APP_ID_HEYNOVEL = "com.ixderen.read.heyNovel";

    private static final String APP_ID_BOUNOVEL = "com.wordsfly.read.Bounovel";

    private static final String APP_ID_TALETREK = "com.ixderen.read.TaleTrek";

    private static final String APP_ID_READFUN = "com.wordsfly.read.ReadFun";

    /** APP 标识 */
    private int appTheme = -10;

    /**
     * Static and shared by every caller; it is set by initApplication and never cleared here.
     */
    private static Application application;

    private AppThemesUtils() {

    }

    /**
     * Checks application before touching the instance, so any call before initApplication throws
     * RuntimeException.
     */
    public static AppThemesUtils getInstance() {
        if(application == null){
            throw new RuntimeException("AppThemesUtils使用前需要初始化");
        }

        if (instance == null) {
            synchronized (AppThemesUtils.class) {
                if (instance == null) {
                    instance = new AppThemesUtils();
                }
            }
        }
        return instance;
    }

    /**
     * -10 means the theme is not resolved yet. The result is computed once from the package name
     * and cached. Any name matching none of the IDs becomes APP_THEME_NOVELTELLS. Matching is
     * case-sensitive, so "com.ixderen.read.fornovel" also yields APP_THEME_NOVELTELLS.
     */
    public int getAppTheme(){
        if(appTheme != -10){
            return appTheme;
        }
        String appId = application.getPackageName();
        // Preset to the fallback so that a package matching none of the comparisons below keeps
        // code 0.
        appTheme = APP_THEME_NOVELTELLS;
        if(APP_ID_FORNOVEL.equals(appId)){
            appTheme = APP_THEME_FORNOVEL;
        } else if(APP_ID_HEYNOVEL.equals(appId)){
            appTheme = APP_THEME_HEYNOVEL;
        } else if(APP_ID_BOUNOVEL.equals(appId)){
            appTheme = APP_THEME_BOUNOVEL;
        } else if(APP_ID_READFUN.equals(appId)){
            appTheme = APP_THEME_READFUN;
        } else if(APP_ID_TALETREK.equals(appId)){
            appTheme = APP_THEME_TALETREK;
        }
        return appTheme;
    }

    /**
     * Calling this again replaces the stored Application, but a theme already cached by
     * getAppTheme is not recomputed.
     */
    public static void initApplication(Application application2){
        application = application2;
    }

}
